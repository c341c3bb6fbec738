package app.usecase

import app.repository.UserSettingsStore

class PaginationUseCase(private val sessionStore: UserSettingsStore)
