/*
 * Keeps a private reference to the user settings store given at construction.
 */
package app.usecase

import app.repository.UserSettingsStore

class SessionTimeoutUseCase(private val sessionStore: UserSettingsStore)
