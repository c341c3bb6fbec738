/*
 * Holds the settings store it receives; the class has no methods.
 */
package app.usecase.tripsettings

import app.repository.UserSettingsStore

class TripUseCase(private val sessionStore: UserSettingsStore)
