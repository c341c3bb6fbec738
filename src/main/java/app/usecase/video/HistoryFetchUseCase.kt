package app.usecase.video

import app.repository.UnitDataRepository
import app.repository.UnitRepository
import app.repository.UserSettingsStore

/** Built by the graph (ScreenComponent) with what it takes; nothing calls it beyond that yet. */
class HistoryFetchUseCase(
    private val unitDataRepository: UnitDataRepository,
    private val unitRepository: UnitRepository,
    private val sessionStore: UserSettingsStore
)
