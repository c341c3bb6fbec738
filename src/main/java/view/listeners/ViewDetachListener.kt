/*
 * A single abstract method, so a Kotlin lambda can serve as it.
 */
package view.listeners

/** Told when the view it was added to is detached. */
fun interface ViewDetachListener {
    fun onViewDetached()
}
