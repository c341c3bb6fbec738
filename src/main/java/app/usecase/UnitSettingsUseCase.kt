/*
 * Keeps the preference store and the user settings store given at construction.
 */
package app.usecase

import app.repository.PreferenceStore
import app.repository.UserSettingsStore

class UnitSettingsUseCase(
    private val preferenceStore: PreferenceStore,
    private val sessionStore: UserSettingsStore
)
