package app.usecase

import app.repository.UserSettingsStore

class TimeZoneService(private val sessionStore: UserSettingsStore)
