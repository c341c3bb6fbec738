/*
 * Holds the settings store it receives; it defines no operations.
 */
package app.usecase.settings

import app.repository.UserSettingsStore

class MapLayerSettingsUseCase(private val sessionStore: UserSettingsStore)
