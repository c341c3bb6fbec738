/*
 * Stores the settings store it is built with; it has no methods.
 */
package app.usecase.trip

import app.repository.UserSettingsStore

class TripListUseCase(private val sessionStore: UserSettingsStore)
