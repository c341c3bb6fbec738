/*
 * Only carries its settings store; the class has no methods.
 */
package app.usecase.settings

import app.repository.UserSettingsStore

class MapTrafficUseCase(private val sessionStore: UserSettingsStore)
