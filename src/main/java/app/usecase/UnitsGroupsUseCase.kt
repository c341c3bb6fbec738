package app.usecase

import app.repository.UserSettingsStore

class UnitsGroupsUseCase(private val sessionStore: UserSettingsStore)
