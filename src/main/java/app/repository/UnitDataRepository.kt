/*
 * Reads unit data by group, by name or by ids, and updates the data of several units in one call.
 */
package app.repository

import app.data.DataException
import app.unitdata.UnitDataModel
import app.unitdata.UnitDataSetModel

interface UnitDataRepository {
    fun getUnitsForGroup(unitId: Long, groupId: Long): List<UnitDataModel>
    /**
     * Returns Any, so callers must cast the result before using it.
     */
    fun getUnitEventsPage(offset: Long, limit: Long, page: Long, size: Int): Any
    fun getUnitNamesByIds(typeIds: LongArray): Map<Long, List<String>>
    fun getUnitDataByName(groupId: Long, name: String): UnitDataModel
    @Throws(DataException::class)
    fun updateUnitData(unitIds: LongArray, driverName: String, time: String)
    fun getUnitDataSet(groupId: Long): Set<UnitDataSetModel>?
}
