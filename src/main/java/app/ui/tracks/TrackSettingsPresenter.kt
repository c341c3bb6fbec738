package app.ui.tracks

import app.executor.ThreadExecutor
import app.usecase.ServerTimeUseCase
import app.usecase.TimeFormatUseCase

/** Built by the graph (ScreenComponent) with what it takes; nothing calls it beyond that yet. */
class TrackSettingsPresenter(
    private val serverTimeUseCase: ServerTimeUseCase,
    private val timeFormatUseCase: TimeFormatUseCase,
    private val threadExecutor: ThreadExecutor
)
