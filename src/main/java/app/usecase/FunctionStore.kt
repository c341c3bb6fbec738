/*
 * Holds the preference store it is built with.
 */
package app.usecase

import app.repository.PreferenceStore

class FunctionStore(private val preferenceStore: PreferenceStore)
