package app.ui.filter

import app.executor.PostExecutionThread
import app.usecase.FavoriteManager
import app.usecase.TimeZoneService

/** Built by the screen module for the graph (ScreenComponent); nothing calls it beyond that yet. */
class UnitsFilterPresenter(
    private val postExecutionThread: PostExecutionThread,
    private val favoriteManager: FavoriteManager,
    private val timeZoneService: TimeZoneService
)
