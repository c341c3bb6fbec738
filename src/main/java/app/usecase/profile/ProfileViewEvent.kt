/*
 * Holds the unit repository, the settings store, the unit property repository and the
 * event-logging use case given at construction; it declares no methods of its own.
 */
package app.usecase.profile

import app.repository.UnitPropertyRepository
import app.repository.UnitRepository
import app.repository.UserSettingsStore
import app.usecase.LogEventUseCase

class ProfileViewEvent(
    private val unitRepository: UnitRepository,
    private val sessionStore: UserSettingsStore,
    private val unitPropertyRepository: UnitPropertyRepository,
    private val logEventUseCase: LogEventUseCase
)
