/*
 * Keeps the settings store from construction; no methods are defined.
 */
package app.usecase.sensor

import app.repository.UserSettingsStore

class SensorListUseCase(private val sessionStore: UserSettingsStore)
