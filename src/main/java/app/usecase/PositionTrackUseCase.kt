package app.usecase

import app.repository.PositionRepository
import app.repository.UnitRepository
import app.repository.UserSettingsStore

/** Built by the graph (StreamingComponent) with what it takes; nothing calls it beyond that yet. */
class PositionTrackUseCase(
    private val positionRepository: PositionRepository,
    private val sessionStore: UserSettingsStore,
    private val unitRepository: UnitRepository
)
