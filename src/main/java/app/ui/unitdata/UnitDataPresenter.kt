package app.ui.unitdata

import app.usecase.LogEventUseCase
import app.usecase.unitdata.UnitDataAddUseCase
import app.usecase.unitdata.UnitDataListUseCase

/** Built by the graph (ScreenComponent) with what it takes; nothing calls it beyond that yet. */
class UnitDataPresenter(
    private val unitDataAddUseCase: UnitDataAddUseCase,
    private val unitDataListUseCase: UnitDataListUseCase,
    private val logEventUseCase: LogEventUseCase
)
