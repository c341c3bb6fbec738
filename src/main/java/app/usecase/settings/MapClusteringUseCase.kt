/*
 * Stores the settings store passed in; it has no methods.
 */
package app.usecase.settings

import app.repository.UserSettingsStore

class MapClusteringUseCase(private val sessionStore: UserSettingsStore)
