/*
 * Keeps only its settings store; the class defines no operations.
 */
package app.usecase.trip

import app.repository.UserSettingsStore

class TripDetailsUseCase(private val sessionStore: UserSettingsStore)
