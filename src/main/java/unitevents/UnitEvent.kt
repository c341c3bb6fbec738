package unitevents

import base.ControllerEvent

/** Events about units that a screen passes on to the lists it hosts. */
sealed class UnitEvent : ControllerEvent {
    /** The units' data changed. */
    object Changed : UnitEvent()
}
