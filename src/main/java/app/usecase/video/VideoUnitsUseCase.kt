/*
 * Returns the repository's answer directly, without call. It is null when no position is known.
 */
package app.usecase.video

import app.repository.UnitRepository
import com.jalberix.bravaro.domain.entities.Position

/** A unit's last known position. */
class VideoUnitsUseCase(private val unitRepository: UnitRepository) {
    fun get(unitId: Long): Position? = unitRepository.getUnitPosition(unitId)
}
