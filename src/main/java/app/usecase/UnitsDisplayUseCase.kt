/*
 * Keeps the user settings store it is built with as a private property.
 */
package app.usecase

import app.repository.UserSettingsStore

class UnitsDisplayUseCase(private val sessionStore: UserSettingsStore)
