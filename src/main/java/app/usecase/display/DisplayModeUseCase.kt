/*
 * Holds the user settings store it is given as a private field.
 */
package app.usecase.display

import app.repository.UserSettingsStore

class DisplayModeUseCase(private val sessionStore: UserSettingsStore)
