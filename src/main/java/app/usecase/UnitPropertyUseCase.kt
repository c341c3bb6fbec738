/*
 * Holds the settings store, the unit property repository and the analytics tracker passed at
 * construction.
 */
package app.usecase

import app.repository.AnalyticsTracker
import app.repository.UnitPropertyRepository
import app.repository.UserSettingsStore

class UnitPropertyUseCase(
    private val sessionStore: UserSettingsStore,
    private val unitPropertyRepository: UnitPropertyRepository,
    private val analyticsTracker: AnalyticsTracker
)
