/*
 * Keeps the user settings store it receives as a private property.
 */
package app.usecase.favorites

import app.repository.UserSettingsStore

class FavoritesSettingsUseCase(private val sessionStore: UserSettingsStore)
