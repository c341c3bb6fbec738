/*
 * Keeps the user settings store and the unit repository it is given.
 */
package app.usecase

import app.repository.UnitRepository
import app.repository.UserSettingsStore

class UnitDataUseCase(
    private val sessionStore: UserSettingsStore,
    private val unitRepository: UnitRepository
)
