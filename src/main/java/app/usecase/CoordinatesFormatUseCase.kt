/*
 * Holds the user settings store it is built with.
 */
package app.usecase

import app.repository.UserSettingsStore

class CoordinatesFormatUseCase(private val sessionStore: UserSettingsStore)
