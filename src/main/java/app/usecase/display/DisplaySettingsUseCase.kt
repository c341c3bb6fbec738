/*
 * Keeps a private reference to the user settings store passed in.
 */
package app.usecase.display

import app.repository.UserSettingsStore

class DisplaySettingsUseCase(private val sessionStore: UserSettingsStore)
