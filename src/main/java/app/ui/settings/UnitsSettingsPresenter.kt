package app.ui.settings

import app.usecase.LogEventUseCase
import app.usecase.UnitsDisplayUseCase

/** Built by the graph (ScreenComponent) with what it takes; nothing calls it beyond that yet. */
class UnitsSettingsPresenter(
    private val unitsDisplayUseCase: UnitsDisplayUseCase,
    private val logEventUseCase: LogEventUseCase
)
