package app.usecase.settings

import app.repository.UnitRepository
import app.repository.UserSettingsStore

class MapUnitsUseCase(
    private val unitRepository: UnitRepository,
    private val sessionStore: UserSettingsStore
)
