/*
 * Declares a single callback that receives a visibility flag, true or false.
 */
package app.map2

interface VisibilityListener {

    fun onVisibilityChanged(visible: Boolean)

}
