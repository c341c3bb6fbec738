/*
 * Calls the server for units, groups, resources, users and their properties through ApiClient.
 * Every call takes a session id, which defaults to api.sid. Reads either search items by type or
 * ask for data flags. The flag constants are ORed together to choose which parts of an item the
 * server returns. Answers are JsonObjects that toUnit, toGroup, toUser and toNotification map into
 * data models. Writes go through custom properties, names, images and group members. A group
 * change first reads the groups, then sends that group's full new member list.
 */
package app.units

import app.network.ApiClient
import app.network.ApiClient.Companion.params
import app.network.double
import app.network.items
import app.network.long
import app.network.objects
import app.network.string
import app.network.value
import app.unitdata.UnitDataRemoteSource
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jalberix.bravaro.data.model.GroupData
import com.jalberix.bravaro.data.model.MonitoringMode
import com.jalberix.bravaro.data.model.ParameterData
import com.jalberix.bravaro.data.model.PositionData
import com.jalberix.bravaro.data.model.ProfileFieldData
import com.jalberix.bravaro.data.model.ProfileTypeLibraryItemData
import com.jalberix.bravaro.data.model.ResourceData
import com.jalberix.bravaro.data.model.SensorData
import com.jalberix.bravaro.data.model.UserData
import com.jalberix.bravaro.data.model.UserPropertyData
import com.jalberix.bravaro.data.model.item.UnitData
import com.jalberix.bravaro.data.model.item.UnitState
import com.jalberix.bravaro.data.repository.notification.NotificationData
import datatypes.DataType

/**
 * The units' calls to the server (RemoteApi): items are searched by type, followed through their
 * data flags, and changed through their custom properties ("intervals", "monitoring_mode",
 * "device" and each unit setting), names (item/update_name), group members
 * (unit_group/update_units) and drivers (resource/bind_unit_driver).
 */
class UnitRemoteSource(val api: ApiClient) : RemoteApi {

    /**
     * Returns the answer's items for [type], with the parts chosen by [flags].
     */
    fun search(type: DataType, flags: Long, sid: String = api.sid): List<JsonObject> =
        api.call("core/search_items", params("itemsType" to type.value, "flags" to flags), sid).items()

    /**
     * Every unit lookup in this class runs this full search and mapping again, even when one unit
     * is needed.
     */
    override fun getUnits(sid: String) = search(DataType.AVL_UNIT, UNIT_FLAGS, sid).map(::toUnit)
    override fun getAccessibleUnits(sid: String) = getUnits(sid)
    /**
     * Groups need only the base part and the icon.
     */
    override fun getGroups(sid: String) = search(DataType.AVL_UNIT_GROUP, BASE or IMAGE, sid).map(::toGroup)
    /**
     * A resource with no id makes the !! throw.
     */
    override fun getResources(sid: String) =
        search(DataType.AVL_RESOURCE, BASE, sid).map { ResourceData(it.long("id")!!, it.string("name")) }

    /**
     * Gives an empty string when the unit is not found or has no name.
     */
    override fun getUnitName(unitId: Long, sid: String) = getUnits(sid).firstOrNull { it.id == unitId }?.name.orEmpty()

    /** The units of group [itemId], or all the units when it is no group. */
    override fun countUnits(itemId: Long, sid: String) =
        getGroups(sid).firstOrNull { it.id == itemId }?.unitIds?.size ?: getUnits(sid).size

    /**
     * Gives an empty list when the unit is not found or has no sensors.
     */
    override fun getSensors(unitId: Long, sid: String) = getUnits(sid).firstOrNull { it.id == unitId }?.sensors.orEmpty()

    /**
     * Reads the server's type library named "vehicle" and keeps each entry's key, name and
     * description.
     */
    override fun getProfileTypes(sid: String): List<ProfileTypeLibraryItemData> =
        api.unwrap(api.remote.getProfileTypes(api.url, params("name" to "vehicle").toString(), sid))
            .map { ProfileTypeLibraryItemData(it.key, it.name, it.description) }

    /**
     * Searches all resources with their notifications, then keeps only the one with [resourceId];
     * if it is not found, the result is empty.
     */
    override fun getNotifications(resourceId: Long, sid: String): List<NotificationData> =
        search(DataType.AVL_RESOURCE, BASE or NOTIFICATIONS, sid).filter { it.long("id") == resourceId }
            .flatMap { r -> r.objects("notifications").map { toNotification(resourceId, it) } }

    /**
     * States come from a fresh unit list: each unit's id, last message time and position.
     */
    override fun loadUnitStates(sid: String, intervalSec: Int, locale: String) =
        UnitStateBatch(getUnits(sid).map { UnitState(it.id, it.messageTime, it.position) })

    /** Follows the items [ids] with their full data flags; answers them by type. */
    override fun loadCounters(ids: List<Long>, includeExtended: Boolean, sid: String): Map<DataType, List<*>> {
        // One "col" entry with duplicate ids removed; includeExtended picks UNIT_FLAGS, otherwise
        // only base and image; mode 1 here, while detachServiceUnit sends the same request with
        // mode 2.
        val spec = JsonArray().apply {
            add(params("type" to "col", "data" to ids.distinct(), "flags" to if (includeExtended) UNIT_FLAGS else BASE or IMAGE, "mode" to 1))
        }
        // Entries that are not objects, or whose "data" is missing or not an object, are dropped.
        val records = api.call("core/update_data_flags", JsonObject().apply { add("spec", spec) }, sid).asJsonArray
            .mapNotNull { it as? JsonObject }.filter { it.get("data")?.isJsonObject == true }
        // Records are grouped by their "type" string. Types DataType.of cannot map give null and
        // are removed, so the !! below cannot fail.
        return records.groupBy { DataType.of(it.string("type")) }.filterKeys { it != null }.map { (type, list) ->
            type!! to list.map { r ->
                val item = r.getAsJsonObject("data")
                // Each record's data is mapped by its type, so every list in the result holds a
                // single model class.
                when (type) {
                    DataType.AVL_UNIT -> toUnit(item)
                    DataType.AVL_UNIT_GROUP -> toGroup(item)
                    DataType.AVL_RESOURCE -> ResourceData(item.long("id")!!, item.string("name"))
                    DataType.USER -> toUser(item)
                }
            }
        }.toMap()
    }

    /**
     * The user id comes first and is followed by the units; repeated ids are removed in
     * loadCounters.
     */
    override fun loadCountersForUnits(userId: Long, unitIds: List<Long>, updatedIds: List<Long>, sid: String, withDetails: Boolean) =
        loadCounters(listOf(userId) + unitIds + updatedIds, withDetails, sid)
    /**
     * Always asks with the full unit flags.
     */
    override fun loadCountersByUnits(units: List<Long>, with3D: Boolean, sid: String) = loadCounters(units, true, sid)
    override fun loadUnitCounters(ids: List<Long>, includeExtended: Boolean, sid: String) = loadCounters(ids, includeExtended, sid)
    /**
     * The four id lists are joined into one request.
     */
    override fun loadCountersFiltered(ids: List<Long>, ids2: List<Long>, ids3: List<Long>, ids4: List<Long>, sid: String, includeExtended: Boolean) =
        loadCounters(ids + ids2 + ids3 + ids4, includeExtended, sid)

    override fun loadMessages(sid: String, unitId: Long, timeFrom: Long, timeTo: Long, flag: Boolean, limit: Long): List<PositionData> {
        // Times and the limit are sent as the caller gives them.
        val request = params("itemId" to unitId, "timeFrom" to timeFrom, "timeTo" to timeTo, "limit" to limit)
        return api.unwrap(api.remote.loadPositions(api.url, request.toString(), sid)).map {
            // Altitude is converted to Double; the other fields of PositionData are set to 0.
            PositionData(it.lat, it.lon, it.alt.toDouble(), it.speed, it.course, 0, it.messageTime, 0)
        }
    }

    /** Each unit's intervals, kept as its "intervals" property: "from,to,text" entries split by ";". */
    override fun getIntervals(unitIds: LongArray, sid: String): Map<Long, List<Triple<Int, Int, String>>> =
        search(DataType.AVL_UNIT, BASE or PROPS, sid).filter { it.long("id")!! in unitIds }.associate { unit ->
            unit.long("id")!! to (unit.getAsJsonObject("props")?.string("intervals").orEmpty()).split(";").filter { it.isNotEmpty() }
                .map { it.split(",", limit = 3).let { (from, to, text) -> Triple(from.toInt(), to.toInt(), text) } }
        }

    /**
     * For example, [(0, 60, "a"), (120, 180, "b,c")] becomes "0,60,a;120,180,b,c". getIntervals
     * splits each entry into at most three parts, so commas inside the text survive the round
     * trip.
     */
    override fun setIntervals(sid: String, unitId: Long, intervals: List<Triple<Int, Int, String>>) =
        setProperty(unitId, "intervals", intervals.joinToString(";") { "${it.first},${it.second},${it.third}" }, sid)

    override fun loadUserSession(items: Map<DataType, Set<Long>>, sid: String): UserSession {
        // Every requested id, of every type, is loaded in one extended request.
        val loaded = loadCounters(items.values.flatten(), true, sid)
        // Loaded groups are kept apart from the requested group ids passed below.
        val groups = loaded[DataType.AVL_UNIT_GROUP].orEmpty().filterIsInstance<GroupData>()
        // Uses the first user and the first resource, if any, all loaded units and the load time
        // in seconds. The requested unit and group ids are passed as lists, or null when that type
        // was not requested.
        return UserSession(
            loaded[DataType.USER]?.filterIsInstance<UserData>()?.firstOrNull(),
            loaded[DataType.AVL_RESOURCE]?.filterIsInstance<ResourceData>()?.firstOrNull(),
            loaded[DataType.AVL_UNIT].orEmpty().filterIsInstance<UnitData>(),
            System.currentTimeMillis() / 1000,
            items[DataType.AVL_UNIT]?.toList(),
            items[DataType.AVL_UNIT_GROUP]?.toList(),
            groups,
            null
        )
    }

    /**
     * Unit states come from the session's units, so no second request is made.
     */
    override fun loadUserData(items: Map<DataType, Set<Long>>, sid: String) =
        loadUserSession(items, sid).let { it to UnitStateBatch(it.units.map { u -> UnitState(u.id, u.messageTime, u.position) }) }

    /** Stops following the unit. */
    override fun detachServiceUnit(unitId: Long, sid: String) {
        // Same request shape as loadCounters, for one unit with mode 2.
        val spec = JsonArray().apply { add(params("type" to "col", "data" to listOf(unitId), "flags" to UNIT_FLAGS, "mode" to 2)) }
        api.call("core/update_data_flags", JsonObject().apply { add("spec", spec) }, sid)
    }

    /**
     * The mode's enum name is stored as the "monitoring_mode" property.
     */
    override fun setUnitMode(mode: MonitoringMode, unitId: Long, sid: String) = setProperty(unitId, "monitoring_mode", mode.name, sid)
    /**
     * Loads all drivers and binds those whose id is in [ids] to the unit, with the current time in
     * seconds; ids with no matching driver are skipped.
     */
    override fun addDriversToUnit(unitId: Long, ids: List<Long>, sid: String) =
        UnitDataRemoteSource(api).let { drivers ->
            drivers.drivers().filter { it.second.id in ids }.forEach { (resourceId, driver) ->
                drivers.bind(resourceId, driver.id, unitId, System.currentTimeMillis() / 1000)
            }
        }
    /**
     * Writes the "device" custom property.
     */
    override fun setDeviceProperty(unitId: Long, value: String, sid: String) = setProperty(unitId, "device", value, sid)

    /** Sets a unit setting; enabled false removes it. */
    override fun updateUnitSettings(unitId: Long, key: String, value: String, enabled: Boolean?, sid: String) =
        setProperty(unitId, key, if (enabled == false) "" else value, sid)

    /**
     * Reads the current groups, removes [ids] and writes the rest.
     */
    override fun removeUnitsFromGroup(ids: List<Long>, groupId: Long, sid: String) {
        // An unknown group makes this a no-op.
        val group = getGroups(sid).firstOrNull { it.id == groupId } ?: return
        // For example, members [1, 2, 3] with ids [2] are sent as [1, 3].
        setGroupUnits(groupId, group.unitIds - ids.toSet(), sid)
    }

    /**
     * Groups are read once, before any group is written.
     */
    override fun addUnitsToGroups(groupUnits: Map<Long, List<Long>>, userId: Long, sid: String) {
        val groups = getGroups(sid).associateBy { it.id }
        // For example, members [1, 2] plus [2, 4] are sent as [1, 2, 4]; an unknown group id is
        // sent with just the new ids.
        groupUnits.forEach { (groupId, ids) -> setGroupUnits(groupId, (groups[groupId]?.unitIds.orEmpty() + ids).distinct(), sid) }
    }

    fun rename(unitId: Long, name: String, sid: String = api.sid) {
        // Renames the item on the server only; the local cache is not touched here.
        api.call("item/update_name", params("itemId" to unitId, "name" to name), sid)
    }

    fun updateIcon(unitId: Long, iconName: String, isRotated: Boolean, sid: String = api.sid) {
        // Sets the item's image by name, with its rotation flag.
        api.call("item/update_image", params("itemId" to unitId, "image" to iconName, "rotate" to isRotated), sid)
    }

    private fun setGroupUnits(groupId: Long, unitIds: List<Long>, sid: String) {
        // Replaces the group's whole member list with [unitIds].
        api.call("unit_group/update_units", params("itemId" to groupId, "units" to unitIds), sid)
    }

    private fun setProperty(unitId: Long, name: String, value: String, sid: String) {
        // All property writes use this call; updateUnitSettings clears a setting by sending an
        // empty value here.
        api.call("item/update_custom_property", params("itemId" to unitId, "name" to name, "value" to value), sid)
    }

    /** The name of the device type [hardware] (empty when the server has none). */
    fun getHardwareName(hardware: Long, sid: String = api.sid): String =
        api.unwrap(api.remote.getHwTypes(api.url, params("ids" to listOf(hardware)).toString(), sid))

    /** The icons of the server's library (its type library "unit_icons"): each one's image name with its address. */
    fun getUnitIcons(sid: String = api.sid): List<Pair<String, String>> =
        api.unwrap(api.remote.getProfileTypes(api.url, params("name" to "unit_icons").toString(), sid))
            .map { it.key to "${api.url}/avl_library_image/0/32/${it.key}?sid=$sid" }

    /** A unit of an answer; each sensor's value is the current value of its parameter. */
    private fun toUnit(o: JsonObject): UnitData {
        // A unit with no id makes the !! throw.
        val id = o.long("id")!!
        // The last message time is used both for the position and for each parameter.
        val time = o.long("lastMessage")
        val counters = o.getAsJsonObject("counters")
        // Maps parameter names to values; sensors below take their value from the parameter named
        // by their "param".
        val values = o.objects("params").associate { it.string("name") to it.string("value") }
        // The icon path and the group icon path are prefixed with api.url to form full addresses.
        return UnitData(
            id = id,
            name = o.string("name"),
            hardware = o.long("hw"),
            iconUrl = o.string("icon")?.let { api.url + it }.orEmpty(),
            position = o.getAsJsonObject("pos")?.let {
                // A missing coordinate or altitude becomes 0.0, and a missing speed or course
                // becomes 0.
                PositionData(it.double("lat") ?: 0.0, it.double("lon") ?: 0.0, it.double("alt") ?: 0.0,
                    it.long("speed")?.toInt() ?: 0, it.long("course")?.toInt() ?: 0, 0, time ?: 0, 0)
            },
            mileageCounter = counters?.long("mileage"),
            engineHoursCounter = counters?.long("engineHours"),
            gprsCounter = counters?.long("gprs"),
            sensors = o.objects("sens").map { s ->
                SensorData(id, s.long("id")!!, s.string("name"), s.string("type"), s.string("label"), s.string("unit"), 0,
                    s.string("param"), s.toString(), values[s.string("param")], 0)
            },
            profileFields = o.getAsJsonObject("profile")?.entrySet()?.mapIndexed { i, (key, value) ->
                ProfileFieldData(i.toLong(), key, value.asString)
            },
            parameters = o.objects("params").map { ParameterData(it.string("name")!!, it.string("value").orEmpty(), time ?: 0) },
            customFields = o.objects("fields").mapIndexed { i, f -> i.toString() to (f.string("name").orEmpty() to f.string("value").orEmpty()) }.toMap(),
            unitConnectionStatus = o.value("online")?.let { if (it.asBoolean) 1 else 0 },
            messageTime = time
        )
    }

    /**
     * The icon is an empty string when absent, and so are the members.
     */
    private fun toGroup(o: JsonObject) = GroupData(o.long("id")!!, o.string("icon")?.let { api.url + it }.orEmpty(),
        o.string("name").orEmpty(), o.getAsJsonArray("units")?.map { it.asLong }.orEmpty())

    /**
     * Only id and name come from the answer; the other fields are fixed defaults.
     */
    private fun toUser(o: JsonObject) = UserData(o.long("id")!!, o.string("name").orEmpty(), 0, 0, null, false, UserPropertyData())

    /**
     * Flags become 0, and units and actions become empty lists when absent. "params" is kept as
     * JSON text when it is an object, otherwise the "param" string is used.
     */
    private fun toNotification(resourceId: Long, n: JsonObject) = NotificationData(n.long("id")!!, resourceId, n.string("name"),
        n.string("text"), n.long("flags")?.toInt() ?: 0, n.getAsJsonArray("units")?.map { it.asLong }.orEmpty(),
        n.getAsJsonArray("actions")?.map { it.asString }.orEmpty(), n.string("type").orEmpty(),
        n.get("params")?.takeIf { it.isJsonObject }?.toString() ?: n.string("param").orEmpty())

    /**
     * Flag bits for searches and data-flag requests, combined with or.
     */
    companion object {
        const val BASE = 0x1L
        const val PROPS = 0x2L
        const val IMAGE = 0x10L
        const val NOTIFICATIONS = 0x400L
        /** Base, properties, fields, icon, last message, sensors, counters, message parameters, online state, profile. */
        const val UNIT_FLAGS = 0x1L or 0x2L or 0x8L or 0x10L or 0x400L or 0x1000L or 0x2000L or 0x100000L or 0x200000L or 0x800000L
    }
}
