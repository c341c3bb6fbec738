/*
 * Holds the preference store passed in at construction as a private field.
 */
package app.usecase

import app.repository.PreferenceStore

class MapStyleUseCase(private val preferenceStore: PreferenceStore)
