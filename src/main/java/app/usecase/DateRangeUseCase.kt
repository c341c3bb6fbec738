/*
 * Holds the user settings store it is built with.
 */
package app.usecase

import app.repository.UserSettingsStore

class DateRangeUseCase(private val sessionStore: UserSettingsStore)
