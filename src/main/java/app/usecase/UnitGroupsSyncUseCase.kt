/*
 * Holds five collaborators given at construction: the unit, unit property and group repositories,
 * the user settings store and the analytics tracker, all private.
 */
package app.usecase

import app.repository.AnalyticsTracker
import app.repository.GroupRepository
import app.repository.UnitPropertyRepository
import app.repository.UnitRepository
import app.repository.UserSettingsStore

class UnitGroupsSyncUseCase(
    private val unitRepository: UnitRepository,
    private val unitPropertyRepository: UnitPropertyRepository,
    private val groupRepository: GroupRepository,
    private val sessionStore: UserSettingsStore,
    private val analyticsTracker: AnalyticsTracker
)
