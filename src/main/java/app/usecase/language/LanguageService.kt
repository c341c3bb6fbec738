/*
 * Holds only a settings store set at construction; it has no methods.
 */
package app.usecase.language

import app.repository.UserSettingsStore

class LanguageService(private val sessionStore: UserSettingsStore)
