/*
 * Holds the settings store passed in; it declares no methods.
 */
package app.usecase.settings

import app.repository.UserSettingsStore

class MapZoomUseCase(private val sessionStore: UserSettingsStore)
