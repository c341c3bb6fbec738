/*
 * Holds the settings store from its constructor; no methods are declared.
 */
package app.usecase.trip

import app.repository.UserSettingsStore

class TripColorUseCase(private val sessionStore: UserSettingsStore)
