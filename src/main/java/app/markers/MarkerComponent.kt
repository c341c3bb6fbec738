package app.markers

/** The app component's name (getMarkerComponent) for the user messages view model. */
typealias MarkerComponent = userMessage.UserMessageViewModel
