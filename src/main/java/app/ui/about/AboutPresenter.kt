package app.ui.about

import app.ui.navigation.Router

/** Built by the graph (ScreenComponent) with what it takes; nothing calls it beyond that yet. */
class AboutPresenter(
    private val router: Router
)
