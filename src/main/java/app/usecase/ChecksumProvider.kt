/*
 * Holds the preference store and user settings store it receives.
 */
package app.usecase

import app.repository.PreferenceStore
import app.repository.UserSettingsStore

class ChecksumProvider(
    private val preferenceStore: PreferenceStore,
    private val sessionStore: UserSettingsStore
)
