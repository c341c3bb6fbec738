package app.speech

/** The app component's name (getSpeechComponent) for the password change view model. */
typealias SpeechComponent = passwordchange.PasswordChangeViewModel
