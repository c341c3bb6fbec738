/*
 * Keeps a private preference store handed over at construction time.
 */
package app.usecase

import app.repository.PreferenceStore

class UnitsSortUseCase(private val preferenceStore: PreferenceStore)
