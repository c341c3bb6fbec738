/*
 * Holds the preference store it receives as its one private property.
 */
package app.usecase

import app.repository.PreferenceStore

class UnitsViewModeUseCase(private val preferenceStore: PreferenceStore)
