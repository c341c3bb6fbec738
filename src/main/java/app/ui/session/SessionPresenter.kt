package app.ui.session

import app.usecase.video.SessionEventHandler

/** Built by the graph (ScreenComponent) with what it takes; nothing calls it beyond that yet. */
class SessionPresenter(
    private val sessionEventHandler: SessionEventHandler
)
