/*
 * Keeps a preference store and a string array provider as private properties.
 */
package app.usecase

import app.repository.PreferenceStore
import app.repository.StringArrayProvider

class UnitIconUseCase(
    private val preferenceStore: PreferenceStore,
    private val stringArrayProvider: StringArrayProvider
)
