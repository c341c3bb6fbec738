package app.repository

import com.jalberix.bravaro.domain.entities.AppUnit
import com.jalberix.bravaro.domain.entities.Group
import com.jalberix.bravaro.domain.entities.Parameter
import com.jalberix.bravaro.domain.entities.Position
import com.jalberix.bravaro.domain.entities.Resource
import com.jalberix.bravaro.domain.entities.Sensor
import com.jalberix.bravaro.domain.entities.SimpleUnit
import com.jalberix.bravaro.domain.entities.UnitState
import com.jalberix.bravaro.remote.model.Ignition
import com.jalberix.bravaro.remote.model.Lls

interface UnitRepository {
    /**
     * The setter returns a Boolean result.
     */
    fun setUnitsSorted(sorted: Boolean): Boolean
    /**
     * Both the list and its elements may be null.
     */
    fun getResources(): List<Resource?>?
    fun setUnitsVisible(isVisible: Boolean)
    fun getSimpleUnits(): List<SimpleUnit>
    fun updateUnitName(unitId: Long, oldName: String, newName: String, isVisible: Boolean?)
    /** Gives the unit the library icon [iconName], turned with the course when [isRotated]. */
    fun updateUnitIcon(unitId: Long, iconName: String, isRotated: Boolean)
    fun getUnitParameters(
        ids: List<Long>,
        full: Boolean
    ): List<List<Parameter>>

    /**
     * This may return null rather than an empty list.
     */
    fun getSensors(): List<Sensor>?
    fun getUnitTelemetry(
        ids: LongArray
    ): Map<Long, List<Triple<Int, Int, String>>>?

    fun getUnitParametersForUpdate(
        ids: List<Long>,
        full: Boolean
    ): List<List<Parameter>>

    /**
     * This is null when no position is available, and getUnit and getUnitState are nullable too.
     */
    fun getUnitPosition(unitId: Long): Position?
    fun removeUnit(unitId: Long)
    /**
     * This returns a non-null String.
     */
    fun getUnitParameter(unitId: Long, name: String): String
    /**
     * The history list may be null.
     */
    fun getPositionsHistory(
        filter: String,
        startTime: Long,
        endTime: Long,
        limit: Long
    ): List<Position>?

    fun getAppUnits(): List<AppUnit>
    fun getUnit(unitId: Long): AppUnit?
    fun getUnitCountTotal(): Long
    fun setUnitTelemetry(unitId: Long, telemetry: List<Triple<Int, Int, String>>)
    fun getUnitState(
        unitId: Long
    ): UnitState?

    fun getGroups(): List<Group>
    /**
     * includeAll is the only switch on the grouping.
     */
    fun getGroupedUnits(includeAll: Boolean): Map<Group, List<AppUnit>>
    fun getUnitsByFilter(searchQuery: Boolean): List<AppUnit>
    /**
     * This accepts a null unitId, unlike removeUnit.
     */
    fun removeUnitFromCache(unitId: Long?)
    fun getUnitStates(): Map<Long, UnitState>
    fun getVisibleUnits(): List<AppUnit>
    fun getUnitsSize(): Int

    /** The name of the device type [hardware]. */
    fun getHardwareName(hardware: Long): String

    /** The icons of the server's library: each one's image name with its address. */
    fun getUnitIcons(): List<Pair<String, String>>

    /** The unit's ignition periods and fuel level events (fillings and thefts, by sensor) between the times (seconds). */
    fun getSensorEvents(unitId: Long, startTime: Long, endTime: Long): Pair<List<Ignition>, Map<Long, List<Lls>>>
}
