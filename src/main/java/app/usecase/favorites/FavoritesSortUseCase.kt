/*
 * Holds the user settings store passed to its constructor, kept private.
 */
package app.usecase.favorites

import app.repository.UserSettingsStore

class FavoritesSortUseCase(private val sessionStore: UserSettingsStore)
