package app.usecase

import app.repository.ReportRepository
import app.repository.UnitDataRepository
import app.repository.UnitRepository
import app.repository.UserSettingsStore

/** Built by the graph (ScreenComponent) with what it takes; nothing calls it beyond that yet. */
class UnitDetailsUseCase(
    private val unitRepository: UnitRepository,
    private val unitDataRepository: UnitDataRepository,
    private val reportRepository: ReportRepository,
    private val sessionStore: UserSettingsStore
)
