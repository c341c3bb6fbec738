package app.usecase

import app.repository.UserSettingsStore

class MeasureUnitsUseCase(private val sessionStore: UserSettingsStore)
