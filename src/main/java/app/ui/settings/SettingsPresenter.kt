package app.ui.settings

import app.ui.navigation.Router
import app.usecase.LogEventUseCase
import app.usecase.LogScreenUseCase
import app.usecase.settings.MapClusteringUseCase
import app.usecase.settings.MapLabelsUseCase

/** Built by the graph (ScreenComponent) with what it takes; nothing calls it beyond that yet. */
class SettingsPresenter(
    private val mapClusteringUseCase: MapClusteringUseCase,
    private val mapLabelsUseCase: MapLabelsUseCase,
    private val router: Router,
    private val logScreenUseCase: LogScreenUseCase,
    private val logEventUseCase: LogEventUseCase
)
