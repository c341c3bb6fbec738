package app.usecase

import app.repository.PositionRepository

/** Built by the graph (ScreenComponent) with what it takes; nothing calls it beyond that yet. */
class PositionUpdater(
    private val positionRepository: PositionRepository
)
