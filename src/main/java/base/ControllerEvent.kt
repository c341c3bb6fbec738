/*
 * A marker type for events passed down to hosted screens, and the receiver of those events.
 */
package base

/**
 * An event a screen passes on to the child screens it hosts.
 */
interface ControllerEvent

interface ControllerEventListener {
    fun onControllerEvent(controllerEvent: ControllerEvent)
}
