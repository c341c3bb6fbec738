package app.usecase

import app.repository.UserSettingsStore

class TripViewEvent(private val sessionStore: UserSettingsStore)
