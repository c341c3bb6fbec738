/*
 * Stores the preference store passed to its constructor as a private field.
 */
package app.usecase

import app.repository.PreferenceStore

class UnitsOrderUseCase(private val preferenceStore: PreferenceStore)
