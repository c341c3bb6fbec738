/*
 * The single entry point through which a host delivers view events to an embedded screen.
 */
package child

/**
 * A screen shown inside another one: the host passes it the [ViewEvent]s of its own controls, and
 * the child reports its state back to the host the same way.
 */
interface ChildController {
    fun onViewEvent(viewEvent: ViewEvent)
}
