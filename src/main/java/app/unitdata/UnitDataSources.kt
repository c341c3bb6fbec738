/*
 * Reads units, groups and resource drivers from the server, binds drivers to units, and keeps the
 * last driver list in local storage. The repository joins each unit to the first driver whose
 * unitId matches it. Most reads fetch the drivers again and overwrite the stored list.
 * getUnitsForGroup uses the stored list whenever it is not empty, so it can lag until another read
 * refreshes it.
 */
package app.unitdata

import app.data.DataException
import app.network.ApiClient
import app.network.ApiClient.Companion.params
import app.network.items
import app.network.long
import app.network.objects
import app.network.string
import app.repository.UnitDataRepository
import app.settings.AppSettings
import app.storage.Storage
import app.units.UnitRemoteSource
import com.jalberix.bravaro.data.model.DriverData
import com.jalberix.bravaro.data.model.GroupData
import com.jalberix.bravaro.data.model.item.UnitData
import datatypes.DataType

/** The drivers of the account's resources as last loaded (in [storage]). */
class UnitDataLocalSource(private val storage: Storage) {
    /**
     * Stored under the key "drivers"; an absent key reads as an empty list.
     */
    var drivers: List<DriverData>
        get() = storage.getObject("drivers") ?: emptyList()
        set(value) = storage.put("drivers", value)

    /** Whether the drivers were loaded (and not cleared with the session since). */
    val isLoaded: Boolean get() = storage.contains("drivers")
}

/** The units, groups and drivers on the server; binding a driver to a unit (resource/bind_unit_driver). */
class UnitDataRemoteSource(val api: ApiClient) {
    private val units = UnitRemoteSource(api)

    /**
     * Both fetch the full list on every call, with the client's current session id.
     */
    fun units(): List<UnitData> = units.getUnits(api.sid)
    fun groups(): List<GroupData> = units.getGroups(api.sid)

    /** The drivers with their resource: (resource id, driver). */
    fun drivers(): List<Pair<Long, DriverData>> =
        api.call("core/search_items", params("itemsType" to DataType.AVL_RESOURCE.value, "flags" to 0x101L)).items().flatMap { r ->
            r.objects("drvrs").map { d ->
                r.long("id")!! to DriverData(d.long("id")!!, d.string("name").orEmpty(), d.string("code"), d.string("phone"), d.long("unitId") ?: 0)
            }
        }

    /** Binds the driver to the unit (0: unbinds it) from [time] (seconds). */
    fun bind(resourceId: Long, driverId: Long, unitId: Long, time: Long) {
        // time is sent as given, and the call's result is not read.
        api.call("resource/bind_unit_driver", params("resourceId" to resourceId, "driverId" to driverId, "unitId" to unitId, "time" to time))
    }
}

/** The units with the drivers bound to them. */
class UnitDataRepositoryImpl(
    private val remote: UnitDataRemoteSource,
    private val local: UnitDataLocalSource,
    settings: AppSettings
) : UnitDataRepository {

    /**
     * Stores the drivers without their resource ids, so only a remote fetch gives the resource a
     * bind needs.
     */
    private fun drivers() = remote.drivers().also { local.drivers = it.map { (_, d) -> d } }

    /**
     * The driver is the first whose unitId equals the unit's; time is always null here.
     */
    private fun model(unit: UnitData, drivers: List<DriverData>) =
        UnitDataModel(unit.id, unit.name.orEmpty(), drivers.firstOrNull { it.unitId == unit.id }?.name, null)

    private fun unitsOf(groupId: Long): List<UnitData> {
        // An unknown group, or one the server does not return, gives an empty list; matching units
        // keep the server's order.
        val ids = remote.groups().firstOrNull { it.id == groupId }?.unitIds ?: return emptyList()
        return remote.units().filter { it.id in ids }
    }

    /** The units of group [groupId] (unit [unitId] alone when 0 is given as the group). */
    override fun getUnitsForGroup(unitId: Long, groupId: Long): List<UnitDataModel> {
        // Uses the stored drivers unless that list is empty, and only then fetches and stores
        // them.
        val drivers = local.drivers.ifEmpty { drivers().map { it.second } }
        // Group 0 returns only the unit with unitId, or nothing when no unit has it.
        val units = if (groupId == 0L) remote.units().filter { it.id == unitId } else unitsOf(groupId)
        return units.map { model(it, drivers) }
    }

    /** A page of every unit with its driver: [limit] of them from [offset] + [page] pages of [size]. */
    override fun getUnitEventsPage(offset: Long, limit: Long, page: Long, size: Int): Any {
        val drivers = drivers().map { it.second }
        // With offset 10, page 2, size 20 and limit 20, the first 50 units are skipped and units
        // 51 to 70 are returned. toInt truncates Long values too large for an Int.
        return remote.units().map { model(it, drivers) }.drop((offset + page * size).toInt()).take(limit.toInt())
    }

    /** The names of the drivers bound to each unit. */
    override fun getUnitNamesByIds(typeIds: LongArray): Map<Long, List<String>> {
        val drivers = drivers().map { it.second }
        // Every id given gets an entry, empty when no driver is bound to it.
        return typeIds.associateWith { id -> drivers.filter { it.unitId == id }.map { it.name } }
    }

    /**
     * The first unit with exactly that name wins; none found throws DataException.
     */
    override fun getUnitDataByName(groupId: Long, name: String): UnitDataModel =
        getUnitsForGroup(0, groupId).firstOrNull { it.name == name } ?: throw DataException("no unit $name in group $groupId")

    /** Binds the driver named [driverName] to each unit from [time] (seconds). */
    override fun updateUnitData(unitIds: LongArray, driverName: String, time: String) {
        // Takes the first driver with that name across all resources, and its resource is the one
        // the bind goes to.
        val (resourceId, driver) = drivers().firstOrNull { it.second.name == driverName } ?: throw DataException("no driver $driverName")
        // A time that does not parse as a number binds from the current second.
        unitIds.forEach { remote.bind(resourceId, driver.id, it, time.toLongOrNull() ?: (System.currentTimeMillis() / 1000)) }
        // Fetches again so the stored drivers reflect the new binds.
        drivers()
    }

    /** The group's units by driver: one set per driver name; null for a group the account has not. */
    override fun getUnitDataSet(groupId: Long): Set<UnitDataSetModel>? {
        // An unknown group gives null, while a known group whose units have no drivers gives an
        // empty set.
        if (remote.groups().none { it.id == groupId }) return null
        // Units without a driver are left out. Drivers sharing a name fall into one set.
        return getUnitsForGroup(0, groupId).filter { it.driverName != null }.groupBy { it.driverName!! }
            .map { (name, units) -> UnitDataSetModel(groupId, name, units.map { it.unitId }) }.toSet()
    }
}
