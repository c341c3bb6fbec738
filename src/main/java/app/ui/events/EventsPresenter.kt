package app.ui.events

import app.executor.PostExecutionThread
import app.usecase.LogEventUseCase
import app.usecase.MappingUseCase
import app.usecase.PositionUpdater
import app.usecase.ReportExecuteUseCase
import app.usecase.SessionInfoUseCase

/** Built by the graph (ScreenComponent) with what it takes; nothing calls it beyond that yet. */
class EventsPresenter(
    private val mappingUseCase: MappingUseCase,
    private val positionUpdater: PositionUpdater,
    private val sessionInfoUseCase: SessionInfoUseCase,
    private val reportExecuteUseCase: ReportExecuteUseCase,
    private val logEventUseCase: LogEventUseCase,
    private val postExecutionThread: PostExecutionThread
)
