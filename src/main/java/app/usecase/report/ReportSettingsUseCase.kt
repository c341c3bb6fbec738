package app.usecase.report

import app.repository.UserSettingsStore

class ReportSettingsUseCase(private val sessionStore: UserSettingsStore)
