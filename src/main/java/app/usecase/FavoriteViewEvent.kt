/*
 * Holds the preference store it is built with.
 */
package app.usecase

import app.repository.PreferenceStore

class FavoriteViewEvent(private val preferenceStore: PreferenceStore)
