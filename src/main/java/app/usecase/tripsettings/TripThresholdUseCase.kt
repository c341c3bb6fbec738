/*
 * Carries only its settings store; no operations are defined.
 */
package app.usecase.tripsettings

import app.repository.UserSettingsStore

class TripThresholdUseCase(private val sessionStore: UserSettingsStore)
