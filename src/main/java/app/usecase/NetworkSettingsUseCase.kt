/*
 * Keeps a private reference to the preference store it is built with.
 */
package app.usecase

import app.repository.PreferenceStore

class NetworkSettingsUseCase(private val preferenceStore: PreferenceStore)
