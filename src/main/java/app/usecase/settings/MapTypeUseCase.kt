/*
 * Keeps the settings store given at construction; no methods follow.
 */
package app.usecase.settings

import app.repository.UserSettingsStore

class MapTypeUseCase(private val sessionStore: UserSettingsStore)
