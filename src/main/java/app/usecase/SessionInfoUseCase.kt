package app.usecase

import app.repository.UserSettingsStore

class SessionInfoUseCase(private val sessionStore: UserSettingsStore)
