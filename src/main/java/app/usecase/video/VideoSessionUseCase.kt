/*
 * Wraps one positions-history read in call, passing the unit id as a string and 0 as the last
 * argument. The settings store is held but not read here.
 */
package app.usecase.video

import app.repository.UnitRepository
import app.repository.UserSettingsStore
import id.call

/** Loads a unit's positions over an interval (the unit's id is the filter, with no limit). */
class VideoSessionUseCase(
    private val unitRepository: UnitRepository,
    private val sessionStore: UserSettingsStore
) {
    fun load(unitId: Long, from: Long, to: Long) =
        call { unitRepository.getPositionsHistory(unitId.toString(), from, to, 0) }
}
