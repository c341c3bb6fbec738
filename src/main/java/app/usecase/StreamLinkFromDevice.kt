package app.usecase

/** The archive player's name for the use case that asks the server for a camera's stream from a time. */
typealias StreamLinkFromDevice = app.usecase.video.HistoryStreamProvider
