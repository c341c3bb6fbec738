/*
 * Declares the remote calls that read units, groups, resources, sensors, counters, messages,
 * notifications and profile types, and that change unit settings, group membership and attached
 * drivers. Every call takes a session id string, sid. The counter loaders return maps keyed by
 * DataType whose lists are untyped, so callers must cast the elements themselves. loadUserData
 * returns the same UserSession that loadUserSession returns, paired with a UnitStateBatch.
 */
package app.units

import com.jalberix.bravaro.data.model.GroupData
import com.jalberix.bravaro.data.model.MonitoringMode
import com.jalberix.bravaro.data.model.PositionData
import com.jalberix.bravaro.data.model.ProfileTypeLibraryItemData
import com.jalberix.bravaro.data.model.ResourceData
import com.jalberix.bravaro.data.model.SensorData
import com.jalberix.bravaro.data.model.item.UnitData
import com.jalberix.bravaro.data.repository.notification.NotificationData
import dc.RequestException
import datatypes.DataType

interface RemoteApi {
    fun loadUnitStates(sid: String, intervalSec: Int, locale: String): UnitStateBatch
    fun loadCounters(ids: List<Long>, includeExtended: Boolean, sid: String): Map<DataType, List<*>>
    fun loadCountersForUnits(userId: Long, unitIds: List<Long>, updatedIds: List<Long>, sid: String, withDetails: Boolean): Map<DataType, List<*>>
    fun loadCountersByUnits(units: List<Long>, with3D: Boolean, sid: String): Map<DataType, List<*>>
    fun getAccessibleUnits(sid: String): List<UnitData>
    fun getUnits(sid: String): List<UnitData>
    fun getGroups(sid: String): List<GroupData>
    fun getResources(sid: String): List<ResourceData>
    fun getUnitName(unitId: Long, sid: String): String
    fun countUnits(itemId: Long, sid: String): Int
    fun getSensors(unitId: Long, sid: String): List<SensorData>

    /**
     * Only this call declares RequestException, so Java callers are forced to handle it.
     */
    @Throws(RequestException::class)
    fun getProfileTypes(sid: String): List<ProfileTypeLibraryItemData>
    fun getNotifications(resourceId: Long, sid: String): List<NotificationData>
    fun loadUnitCounters(ids: List<Long>, includeExtended: Boolean, sid: String): Map<DataType, List<*>>
    fun loadCountersFiltered(ids: List<Long>, ids2: List<Long>, ids3: List<Long>, ids4: List<Long>, sid: String, includeExtended: Boolean): Map<DataType, List<*>>
    /**
     * flag and limit have defaults, so Kotlin callers can pass just the unit and the two times.
     */
    fun loadMessages(
        sid: String,
        unitId: Long,
        timeFrom: Long,
        timeTo: Long,
        flag: Boolean = false,
        limit: Long = 4294967295L
    ): List<PositionData>

    /**
     * The result is keyed by unit id. It uses the same list-of-triples shape that setIntervals
     * accepts, so one unit's entry can be written straight back.
     */
    fun getIntervals(unitIds: LongArray, sid: String): Map<Long, List<Triple<Int, Int, String>>>
    fun setIntervals(sid: String, unitId: Long, intervals: List<Triple<Int, Int, String>>)
    fun loadUserSession(items: Map<DataType, Set<Long>>, sid: String): UserSession
    fun loadUserData(items: Map<DataType, Set<Long>>, sid: String): Pair<UserSession, UnitStateBatch>
    fun detachServiceUnit(unitId: Long, sid: String)
    fun setUnitMode(mode: MonitoringMode, unitId: Long, sid: String)
    fun addDriversToUnit(unitId: Long, ids: List<Long>, sid: String)
    fun removeUnitsFromGroup(ids: List<Long>, groupId: Long, sid: String)
    fun addUnitsToGroups(groupUnits: Map<Long, List<Long>>, userId: Long, sid: String)
    /**
     * enabled is nullable, so a caller can change key and value without giving an enabled state.
     */
    fun updateUnitSettings(unitId: Long, key: String, value: String, enabled: Boolean?, sid: String)
    fun setDeviceProperty(unitId: Long, value: String, sid: String)
}
