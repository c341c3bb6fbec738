/*
 * Keeps the user settings store it is constructed with, as sessionStore.
 */
package app.usecase

import app.repository.UserSettingsStore

class ServerTimeUseCase(private val sessionStore: UserSettingsStore)
