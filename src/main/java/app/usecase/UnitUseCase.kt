package app.usecase

import app.repository.UnitRepository
import app.repository.UserSettingsStore

class UnitUseCase(
    private val unitRepository: UnitRepository,
    private val sessionStore: UserSettingsStore
)
