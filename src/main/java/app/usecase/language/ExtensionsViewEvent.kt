/*
 * Keeps the settings store from its constructor; it declares no methods.
 */
package app.usecase.language

import app.repository.UserSettingsStore

class ExtensionsViewEvent(private val sessionStore: UserSettingsStore)
