/*
 * Holds the user settings store it is built with.
 */
package app.usecase

import app.repository.UserSettingsStore

class CarService(private val sessionStore: UserSettingsStore)
