/*
 * Holds only its settings store; the class declares no operations.
 */
package app.usecase.sensor

import app.repository.UserSettingsStore

class SensorValuesUseCase(private val sessionStore: UserSettingsStore)
