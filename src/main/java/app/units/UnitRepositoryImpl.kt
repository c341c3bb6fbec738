/*
 * Serves the app's units to the screens: it reads the local cache and fetches from the server when
 * the cache is empty. getAppUnits, getUnitParameters and icon changes always reload. A reload
 * stores the units (and so their states and load time) and then refreshes the drivers, which are
 * kept in the same storage. Conversion to AppUnit attaches each unit's bound drivers, reads the
 * server clock and uses the current session id and measure, so these three are always read at
 * conversion time.
 */
package app.units

import app.executor.ThreadExecutor
import app.repository.UnitRepository
import app.session.UserSettingsStoreImpl
import app.session.serverClockNow
import app.settings.AppSettings
import app.tracks.TrackRemoteSource
import app.unitdata.UnitDataLocalSource
import app.unitdata.UnitDataRemoteSource
import com.jalberix.bravaro.data.model.item.UnitData
import com.jalberix.bravaro.domain.entities.AppUnit
import com.jalberix.bravaro.domain.entities.Driver
import com.jalberix.bravaro.domain.entities.Group
import com.jalberix.bravaro.domain.entities.Parameter
import com.jalberix.bravaro.domain.entities.Position
import com.jalberix.bravaro.domain.entities.Resource
import com.jalberix.bravaro.domain.entities.Sensor
import com.jalberix.bravaro.domain.entities.SimpleUnit
import com.jalberix.bravaro.domain.entities.UnitState

/**
 * The account's units: loaded from the server (getAppUnits and getGroups reload), kept by the
 * local source with the drivers bound to them, and mapped for the screens with the session id and
 * the server's clock.
 */
class UnitRepositoryImpl(
    private val local: UnitLocalSource,
    private val remote: UnitRemoteSource,
    private val settings: AppSettings,
    threadExecutor: ThreadExecutor
) : UnitRepository {

    /**
     * Read on every use, so calls follow a new session.
     */
    private val sid get() = remote.api.sid
    /**
     * 1 when the imperial flag is set, otherwise 0.
     */
    private val measure get() = if (settings.isFlagSet(UserSettingsStoreImpl.IMPERIAL)) 1 else 0
    /**
     * Drivers share the units' storage.
     */
    private val drivers = UnitDataLocalSource(local.storage)

    /**
     * An empty cache, including an account with no units, triggers a reload on every call.
     */
    private fun units(): List<UnitData> = local.units.ifEmpty { reload() }

    /**
     * Stores the units before loading drivers, so the unit cache is updated even if the driver
     * load fails.
     */
    private fun reload(): List<UnitData> = remote.getUnits(sid).also(local::putUnits).also { loadDrivers() }

    private fun loadDrivers() {
        // Keeps only the driver objects; the resource ids paired with them are dropped.
        drivers.drivers = UnitDataRemoteSource(remote.api).drivers().map { it.second }
    }

    /** The units for the screens, each with the drivers bound to it (loaded once when none are kept). */
    private fun List<UnitData>.toDomain(): List<AppUnit> {
        // Drivers are fetched only when none have been loaded yet.
        if (!drivers.isLoaded) loadDrivers()
        // Drivers are grouped by unit id, so units with no bound driver get an empty list.
        val bound = drivers.drivers.groupBy { it.unitId }
        // The server clock is read once, so all units in one call share it.
        val clock = local.storage.session.serverClockNow()
        return map { unit ->
            unit.toAppUnit(sid, measure, clock, showOnlineState = true, showUnitParameters = true,
                bound[unit.id].orEmpty().map { Driver(it.name) })
        }
    }

    /**
     * Always fetches from the server, never from the cache.
     */
    override fun getAppUnits(): List<AppUnit> = reload().toDomain()
    /**
     * Gives null when the unit is not found.
     */
    override fun getUnit(unitId: Long): AppUnit? = units().filter { it.id == unitId }.toDomain().firstOrNull()
    /**
     * units() runs only to fill the cache; the result comes from local filtering by hidden ids.
     */
    override fun getVisibleUnits(): List<AppUnit> = units().let { local.getUnitsFiltered(true) }.toDomain()
    /**
     * [searchQuery] is passed as onlyVisible: true leaves out hidden units.
     */
    override fun getUnitsByFilter(searchQuery: Boolean): List<AppUnit> = units().let { local.getUnitsFiltered(searchQuery) }.toDomain()
    override fun getSimpleUnits(): List<SimpleUnit> = units().toSimpleUnits(sid)
    override fun getUnitsSize(): Int = units().size
    /**
     * Counts the members of group 0, or all units when no group has that id.
     */
    override fun getUnitCountTotal(): Long = remote.countUnits(0, sid).toLong()

    /** Sorting is kept as the sort order setting (1: sorted). */
    override fun setUnitsSorted(sorted: Boolean): Boolean {
        // Stored as 1 for sorted and 0 otherwise; the argument is returned as given.
        settings.setSortOrder(if (sorted) 1 else 0)
        return sorted
    }

    /**
     * Applies to every cached unit.
     */
    override fun setUnitsVisible(isVisible: Boolean) = units().forEach { local.setUnitVisible(it.id, isVisible) }

    override fun updateUnitName(unitId: Long, oldName: String, newName: String, isVisible: Boolean?) {
        // The server is called only when the name changed; the local cache is updated after it.
        if (newName != oldName) {
            remote.rename(unitId, newName, sid)
            local.setUnitName(unitId, newName)
        }
        // Visibility is set even when the name did not change; null leaves it as it was.
        isVisible?.let { local.setUnitVisible(unitId, it) }
    }

    /** Gives the unit the icon on the server, then loads the units again (the unit's icon address is the server's). */
    override fun updateUnitIcon(unitId: Long, iconName: String, isRotated: Boolean) {
        remote.updateIcon(unitId, iconName, isRotated, sid)
        // The full reload brings in the icon address the server assigned.
        reload()
    }

    override fun removeUnit(unitId: Long) {
        // Stops following the unit on the server, then removes it and its state from the cache.
        remote.detachServiceUnit(unitId, sid)
        local.removeUnits(listOf(unitId))
    }

    override fun removeUnitFromCache(unitId: Long?) {
        // A null id does nothing.
        unitId?.let { local.removeUnits(listOf(it)) }
    }

    /**
     * Fetched on every call and stored before mapping.
     */
    override fun getResources(): List<Resource?>? = remote.getResources(sid).also(local::putResources).toResources()
    /**
     * Sensors come from all cached units, hidden ones included.
     */
    override fun getSensors(): List<Sensor>? = units().let { local.allSensors }.toSensors()

    /** The current parameters of each unit of [ids]; [full] keeps the ones without a value too. */
    override fun getUnitParameters(ids: List<Long>, full: Boolean): List<List<Parameter>> {
        // Reloads on every call so parameter values are current.
        val units = reload().associateBy { it.id }
        // Results follow the order of [ids]; for example, [5, 9] where unit 9 is missing gives
        // [parameters of 5, []]. Unless [full] is set, parameters with empty values are dropped.
        return ids.map { id -> units[id]?.parameters.orEmpty().filter { full || it.value.isNotEmpty() }.toParameters() }
    }

    override fun getUnitParametersForUpdate(ids: List<Long>, full: Boolean) = getUnitParameters(ids, full)

    override fun getUnitParameter(unitId: Long, name: String): String =
        getUnitParameters(listOf(unitId), true).first().firstOrNull { it.name == name }?.value.orEmpty()

    override fun getUnitTelemetry(ids: LongArray) = remote.getIntervals(ids, sid)
    /**
     * Writes the intervals as the unit's "intervals" property.
     */
    override fun setUnitTelemetry(unitId: Long, telemetry: List<Triple<Int, Int, String>>) = remote.setIntervals(sid, unitId, telemetry)

    override fun getUnitPosition(unitId: Long): Position? =
        (local.getUnitState(unitId)?.position ?: units().firstOrNull { it.id == unitId }?.position)?.toPosition()

    /** The messages of the unit whose id is [filter], between the times (seconds), at most [limit]. */
    override fun getPositionsHistory(filter: String, startTime: Long, endTime: Long, limit: Long): List<Position>? =
        filter.toLongOrNull()?.let { id -> remote.loadMessages(sid, id, startTime, endTime, limit = limit).map { it.toPosition() } }

    /**
     * units() runs first so states exist even before the first load.
     */
    override fun getUnitState(unitId: Long): UnitState? = units().let { local.getUnitState(unitId) }?.toDomain()
    override fun getUnitStates(): Map<Long, UnitState> = units().let { local.unitStates }.mapValues { it.value.toDomain() }

    /**
     * Groups are stored with all their members, because the unit id list is empty.
     */
    override fun getGroups(): List<Group> = remote.getGroups(sid).also { local.updateGroups(it, emptyList()) }.toGroups(sid)

    /** Each group with its units: the visible ones, or all of them with [includeAll]. */
    override fun getGroupedUnits(includeAll: Boolean): Map<Group, List<AppUnit>> {
        // Fills the unit cache first.
        units()
        // Refreshes the stored groups.
        getGroups()
        // Groups are built from the cache, with hidden units left out unless [includeAll] is set.
        return local.getUnitsByGroup(!includeAll).entries.associate { (group, units) -> group.toGroup(sid) to units.toDomain() }
    }

    override fun getHardwareName(hardware: Long): String = remote.getHardwareName(hardware, sid)
    override fun getUnitIcons(): List<Pair<String, String>> = remote.getUnitIcons(sid)
    /**
     * Sensor events are loaded with the same measure used for units.
     */
    override fun getSensorEvents(unitId: Long, startTime: Long, endTime: Long) =
        TrackRemoteSource(remote.api).loadSensorEvents(unitId, startTime, endTime, measure)

    /**
     * Maps the cached state to the domain state; a missing position stays null.
     */
    private fun com.jalberix.bravaro.data.model.item.UnitState.toDomain() = UnitState(unitId, messageTime, position?.toPosition())
}
