/*
 * Reads positions and unit events and toggles a unit's position visibility; that toggle can throw
 * DataException.
 */
package app.repository

import app.data.DataException
import com.jalberix.bravaro.domain.entities.Position
import com.jalberix.bravaro.domain.entities.UnitEvent

interface PositionRepository {
    @Throws(DataException::class)
    fun setPositionVisible(unitId: Long, state: Boolean)
    fun getPositions(offset: Long, count: Long, page: Long): List<Position>
    fun getUnitEvents(unitId: Long): List<UnitEvent>
}
