/*
 * Declares one callback, onResetCamera, which takes no arguments and returns nothing.
 */
package app.map2

interface IdleListener {

    fun onResetCamera()
}
