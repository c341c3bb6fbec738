/*
 * Holds the user settings store it is built with.
 */
package app.usecase

import app.repository.UserSettingsStore

class ApplicationService(private val sessionStore: UserSettingsStore)
