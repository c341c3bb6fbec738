/*
 * Holds the unit repository, the unit property repository and the settings store, all passed in
 * privately.
 */
package app.usecase

import app.repository.UnitPropertyRepository
import app.repository.UnitRepository
import app.repository.UserSettingsStore

class UnitSummaryUseCase(
    private val unitRepository: UnitRepository,
    private val unitPropertyRepository: UnitPropertyRepository,
    private val sessionStore: UserSettingsStore
)
