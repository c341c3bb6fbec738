/*
 * Fetches one unit's last position from the unit repository inside a call wrapper, and does
 * nothing else.
 */
package app.usecase.video

import app.repository.UnitRepository
import id.call

/** Reads a unit's position off the main thread; the flag is the caller's and changes nothing. */
class EventViewEvent(private val unitRepository: UnitRepository) {
    fun listen(unitId: Long, initial: Boolean) = call { unitRepository.getUnitPosition(unitId) }
}
