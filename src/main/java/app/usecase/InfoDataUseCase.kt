/*
 * Keeps the preference store it is given as a private constructor property.
 */
package app.usecase

import app.repository.PreferenceStore

class InfoDataUseCase(private val preferenceStore: PreferenceStore)
