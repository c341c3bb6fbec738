package events

import base.ControllerEvent

/** Events a host passes to the list screen it shows. */
sealed class ListEvents : ControllerEvent {
    /** Redraw the list's rows. */
    object Refresh : ListEvents()
}
