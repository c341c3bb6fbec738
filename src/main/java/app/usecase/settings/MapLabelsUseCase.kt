/*
 * Keeps a settings store from its constructor; no methods are declared.
 */
package app.usecase.settings

import app.repository.UserSettingsStore

class MapLabelsUseCase(private val sessionStore: UserSettingsStore)
