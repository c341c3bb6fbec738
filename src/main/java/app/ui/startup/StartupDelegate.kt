package app.ui.startup

import app.usecase.LogEventUseCase
import app.usecase.MemoryProvider
import app.usecase.UnitGroupsSyncUseCase
import app.usecase.UnitNamesUseCase
import app.usecase.settings.MapTrafficUseCase
import app.usecase.settings.MapTypeUseCase
import app.usecase.settings.MapZoomUseCase

/** Built by the graph (ScreenComponent) with what it takes; nothing calls it beyond that yet. */
class StartupDelegate(
    private val unitNamesUseCase: UnitNamesUseCase,
    private val memoryProvider: MemoryProvider,
    private val mapZoomUseCase: MapZoomUseCase,
    private val mapTrafficUseCase: MapTrafficUseCase,
    private val mapTypeUseCase: MapTypeUseCase,
    private val unitGroupsSyncUseCase: UnitGroupsSyncUseCase,
    private val logEventUseCase: LogEventUseCase
)
