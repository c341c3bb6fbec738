/*
 * Holds a settings store given at construction; no methods follow.
 */
package app.usecase.trip

import app.repository.UserSettingsStore

class TripStatsUseCase(private val sessionStore: UserSettingsStore)
