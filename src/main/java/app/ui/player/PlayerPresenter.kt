package app.ui.player

import app.executor.PostExecutionThread
import app.repository.UserSettingsStore
import app.ui.navigation.Router
import app.usecase.FilterUseCase
import app.usecase.LogEventUseCase
import app.usecase.SessionInfoUseCase
import app.usecase.video.HistoryFetchUseCase

/** Built by the graph (ScreenComponent) with what it takes; nothing calls it beyond that yet. */
class PlayerPresenter(
    private val postExecutionThread: PostExecutionThread,
    private val router: Router,
    private val sessionInfoUseCase: SessionInfoUseCase,
    private val historyFetchUseCase: HistoryFetchUseCase,
    private val filterUseCase: FilterUseCase,
    private val sessionStore: UserSettingsStore,
    private val logEventUseCase: LogEventUseCase
)
