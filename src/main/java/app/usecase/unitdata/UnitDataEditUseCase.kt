package app.usecase.unitdata

import app.repository.UnitDataRepository
import app.repository.UnitRepository

/** Built by the graph (ScreenComponent) with what it takes; nothing calls it beyond that yet. */
class UnitDataEditUseCase(
    private val unitDataRepository: UnitDataRepository,
    private val unitRepository: UnitRepository
)
