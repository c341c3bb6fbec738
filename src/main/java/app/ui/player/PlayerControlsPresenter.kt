package app.ui.player

import app.executor.PostExecutionThread
import app.settings.AppSettings
import app.usecase.FilterUseCase
import app.usecase.LogEventUseCase
import app.usecase.video.HistoryStreamProvider
import app.usecase.video.VideoUnitsUseCase

/** Built by the graph (ScreenComponent) with what it takes; nothing calls it beyond that yet. */
class PlayerControlsPresenter(
    private val filterUseCase: FilterUseCase,
    private val settings: AppSettings,
    private val postExecutionThread: PostExecutionThread,
    private val videoUnitsUseCase: VideoUnitsUseCase,
    private val historyStreamProvider: HistoryStreamProvider,
    private val logEventUseCase: LogEventUseCase
)
