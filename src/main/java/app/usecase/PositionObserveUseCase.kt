/*
 * Fetches a unit's events from the position repository by its id, wrapped in a call run.
 */
package app.usecase

import app.repository.PositionRepository
import id.call

/** The current values of a unit's sensors. */
class PositionObserveUseCase(private val positionRepository: PositionRepository) {
    fun execute(unitId: Long) = call { positionRepository.getUnitEvents(unitId) }
}
