/*
 * Keeps the preference store passed in; the class defines no methods.
 */
package app.usecase.push

import app.repository.PreferenceStore

class PushSettingsUseCase(private val preferenceStore: PreferenceStore)
