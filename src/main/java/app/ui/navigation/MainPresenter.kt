package app.ui.navigation

import app.executor.PostExecutionThread
import app.executor.ThreadExecutor
import app.usecase.LogEventUseCase
import app.usecase.MapStyleUseCase
import app.usecase.OnboardingUseCase
import app.usecase.TimeZoneService

/** Built by the graph (ScreenComponent) with what it takes; nothing calls it beyond that yet. */
class MainPresenter(
    private val threadExecutor: ThreadExecutor,
    private val postExecutionThread: PostExecutionThread,
    private val timeZoneService: TimeZoneService,
    private val mapStyleUseCase: MapStyleUseCase,
    private val onboardingUseCase: OnboardingUseCase,
    private val logEventUseCase: LogEventUseCase
)
