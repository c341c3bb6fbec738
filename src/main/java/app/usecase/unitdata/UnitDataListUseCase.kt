package app.usecase.unitdata

import app.repository.UnitDataRepository

/** Built by the graph (ScreenComponent) with what it takes; nothing calls it beyond that yet. */
class UnitDataListUseCase(
    private val unitDataRepository: UnitDataRepository
)
