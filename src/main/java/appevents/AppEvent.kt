package appevents

import base.ControllerEvent

/** App-wide events that a screen passes on to the lists it hosts. */
sealed class AppEvent : ControllerEvent {
    /** The app's data was refreshed. */
    object Refresh : AppEvent()
}
