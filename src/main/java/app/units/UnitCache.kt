/*
 * Declares an in-memory store of units, their states, sensors and groups. Reads are properties
 * plus lookups by unit id whose nullable results cover ids the store does not hold. Writes put,
 * set, remove, replace or update entries, and clear empties the store.
 */
package app.units

import com.jalberix.bravaro.data.model.GroupData
import com.jalberix.bravaro.data.model.SensorData
import com.jalberix.bravaro.data.model.item.UnitData
import com.jalberix.bravaro.data.model.item.UnitState
import datatypes.DataType

interface UnitCache {
    val units: List<UnitData>
    val lastUpdateTime: Long
    val unitIds: List<Long>
    fun getUnit(unitId: Long): UnitData?
    val unitStates: Map<Long, UnitState>
    fun getUnitState(unitId: Long): UnitState?
    val allSensors: List<SensorData>
    val sensorsCache: List<SensorData>
    fun getUnitsFiltered(onlyVisible: Boolean): List<UnitData>
    /**
     * The result groups units under their GroupData, and onlyVisible filters them the same way as
     * getUnitsFiltered.
     */
    fun getUnitsByGroup(onlyVisible: Boolean): Map<GroupData, List<UnitData>>

    fun putUnits(units: List<UnitData>)
    fun putUnitStates(states: List<UnitState>)
    fun putCounters(counters: Map<DataType, List<Any>>)
    fun setUnitVisible(unitId: Long, visible: Boolean)
    fun setUnitName(unitId: Long, name: String)
    fun setUnitIcon(unitId: Long, iconUrl: String)
    fun setGroupUnits(groupIds: List<Long>, unitIds: List<Long>)
    fun removeUnits(unitIds: List<Long>)
    /**
     * Takes new unit data together with a separate id list, unlike putUnits, which takes only the
     * units.
     */
    fun replaceUnits(units: List<UnitData>, unitIds: List<Long>)
    fun updateGroups(groups: List<GroupData>, unitIds: List<Long>)
    fun clear()
}
