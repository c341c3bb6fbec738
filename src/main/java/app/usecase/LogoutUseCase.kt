/*
 * Keeps the user settings store it is given, under the name sessionStore.
 */
package app.usecase

import app.repository.UserSettingsStore

class LogoutUseCase(private val sessionStore: UserSettingsStore)
