package app.ui.unitdata

import app.ui.navigation.Router
import app.usecase.LogEventUseCase
import app.usecase.unitdata.UnitDataEditUseCase
import app.usecase.unitdata.UnitDataListUseCase

/** Built by the graph (ScreenComponent) with what it takes; nothing calls it beyond that yet. */
class UnitDataEditPresenter(
    private val unitDataEditUseCase: UnitDataEditUseCase,
    private val unitDataListUseCase: UnitDataListUseCase,
    private val logEventUseCase: LogEventUseCase,
    private val router: Router
)
