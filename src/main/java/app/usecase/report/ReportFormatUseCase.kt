/*
 * Keeps the settings store from its constructor; it declares no methods.
 */
package app.usecase.report

import app.repository.UserSettingsStore

class ReportFormatUseCase(private val sessionStore: UserSettingsStore)
