/*
 * Serves geofences and their groups from lists kept in local storage, fetching both from the
 * server whenever a reload is asked for or the kept geofence list is empty. getGeoFences,
 * getGeoFencesGroups, getGeoFencesGroup and a details request without keepDetails always go to the
 * server; the other reads use the kept list. Creates and updates go to the server first, and the
 * kept list changes only with the server's answer, while deletes change the kept lists whatever
 * the server answers. Spatial questions are answered with GeoFenceData.contains on the kept
 * shapes, and measures are converted with the two constants at the end.
 */
package app.geofences

import app.executor.ThreadExecutor
import app.repository.GeofenceRepository
import app.settings.AppSettings
import com.jalberix.bravaro.domain.entities.Address
import com.jalberix.bravaro.domain.entities.AppUnit
import com.jalberix.bravaro.domain.entities.Position
import com.jalberix.bravaro.domain.entities.UnitState
import com.jalberix.bravaro.domain.entities.geofences.GeoFenceDetails
import com.jalberix.bravaro.domain.entities.geofences.GeoFenceDomainEntity
import com.jalberix.bravaro.domain.entities.geofences.GeoFencesGroup

/**
 * The geofences of the account's resources and their groups. Lists are loaded from the server and
 * kept locally; which geofences hold a position (or a unit) is worked out from their shapes.
 * Measures are in metres (measure 0) or in miles and feet (measure 1, from the imperial setting).
 */
class GeofenceRepositoryImpl(
    private val settings: AppSettings,
    threadExecutor: ThreadExecutor,
    private val remote: GeofenceRemoteSource,
    private val local: GeofenceLocalSource
) : GeofenceRepository {

    /**
     * Fetches everything from the server and overwrites both kept lists, groups first, then
     * answers the geofences; every caller of it therefore also refreshes the kept groups.
     */
    private fun reload(): List<GeoFenceData> = remote.load().let { (geofences, groups) ->
        local.groups = groups
        geofences.also { local.geofences = it }
    }

    /**
     * The kept list, fetched only when storage holds none, so an account with no geofences goes to
     * the server on every call.
     */
    private fun geofences() = local.geofences.ifEmpty { reload() }

    /** The geofences of resource [id], or all of them. */
    override fun getGeoFences(id: Long?): List<GeoFenceDomainEntity> =
        reload().filter { id == null || it.resourceId == id }.map { it.toDomain() }

    /**
     * reload() runs only for its side effect of storing the groups; they are then read back from
     * storage and filtered by resource.
     */
    override fun getGeoFencesGroups(id: Long?): List<GeoFencesGroup> =
        reload().let { local.groups }.filter { id == null || it.resourceId == id }

    /**
     * Searches the groups of all resources, fresh from the server, for the first with that id; no
     * match throws NoSuchElementException.
     */
    override fun getGeoFencesGroup(groupId: Long, unitId: Long): GeoFencesGroup =
        getGeoFencesGroups().first { it.id == groupId }

    /** The measures of geofence [geofenceId] of resource [resourceId]; [keepDetails] uses the kept list. */
    override fun getGeoFenceDetails(resourceId: Long, geofenceId: Long, keepDetails: Boolean): GeoFenceDetails? =
        (if (keepDetails) geofences() else reload()).firstOrNull { it.resourceId == resourceId && it.id == geofenceId }?.let(::details)

    /**
     * Example: a circle of radius 1000 m has area 3,141,592.65 m² and perimeter 6283.19 m; with
     * the imperial flag they become about 1.213 square miles and 20,614 feet, and the measure is
     * 1.
     */
    private fun details(g: GeoFenceData): GeoFenceDetails {
        val imperial = settings.isFlagSet(app.session.UserSettingsStoreImpl.IMPERIAL)
        return GeoFenceDetails(g.resourceId, g.id, g.name,
            if (imperial) g.area() / SQUARE_METRES_PER_SQUARE_MILE else g.area(),
            if (imperial) g.perimeter() / METRES_PER_FOOT else g.perimeter(), if (imperial) 1 else 0)
    }

    /**
     * Creates a circle of the details' name, colour and area around their centre (without one,
     * the first geofence's centre of its resource).
     */
    override fun createGeoFence(geofence: GeoFenceDetails): GeoFenceDomainEntity? {
        // The centre falls back in order: the details' own centre, the first point of the first
        // kept geofence of the same resource, then (0.0, 0.0).
        val centre = geofence.center ?: geofences().firstOrNull { it.resourceId == geofence.resourceId }?.points?.first() ?: (0.0 to 0.0)
        // Id 0 asks the server for a new geofence. The radius gives the circle the details' area:
        // an area of 31,415.93 gives a radius of 100 m.
        val circle = GeoFenceData(0, geofence.resourceId, geofence.name, GeoFenceData.CIRCLE, geofence.color, listOf(centre),
            kotlin.math.sqrt(geofence.area / Math.PI))
        // Only the server's answer, carrying its own id, is added to the kept list; a null answer
        // stores nothing and returns null.
        return remote.update(circle, "create")?.also { local.geofences = geofences() + it }?.toDomain()
    }

    /** Renames the geofence. */
    override fun updateGeoFence(fence: GeoFenceDetails): GeoFenceDomainEntity? {
        // Only a kept geofence matching both id and resource is sent; its shape, colour and type
        // go to the server unchanged.
        val kept = geofences().firstOrNull { it.id == fence.geoFenceId && it.resourceId == fence.resourceId } ?: return null
        return remote.update(kept.copy(name = fence.name), "update")
            ?.also { updated -> local.geofences = geofences().map { if (it.id == updated.id) updated else it } }?.toDomain()
    }

    /**
     * The second argument is matched against the geofence's resource id.
     */
    override fun deleteGeoFence(fenceId: Long, groupId: Long) {
        val kept = geofences().firstOrNull { it.id == fenceId && it.resourceId == groupId } ?: return
        // The server's answer is not checked, and the kept list loses every entry with that id in
        // any case, whatever its resource.
        remote.update(kept, "delete")
        local.geofences = geofences().filter { it.id != fenceId }
    }

    override fun deleteGeoFenceDetails(details: GeoFenceDetails): GeoFenceDomainEntity? {
        // Matched by id alone; passing the found geofence's own resource id makes the resource
        // match inside deleteGeoFence hold, and the geofence is returned as it was kept.
        val kept = geofences().firstOrNull { it.id == details.geoFenceId } ?: return null
        deleteGeoFence(kept.id, kept.resourceId)
        return kept.toDomain()
    }

    /**
     * The !! makes an answer that is no object or has no id throw NullPointerException before
     * anything is kept.
     */
    override fun createGeoFencesGroup(group: GeoFencesGroup): GeoFencesGroup =
        remote.updateGroup(group, "create")!!.also { local.groups = local.groups + it }

    /**
     * The answer replaces the kept group of the same id; an id not kept leaves the list as it was.
     */
    override fun updateGeoFencesGroup(group: GeoFencesGroup): GeoFencesGroup =
        remote.updateGroup(group, "update")!!.also { updated -> local.groups = local.groups.map { if (it.id == updated.id) updated else it } }

    override fun deleteGeoFencesGroup(groupId: Long, polygonId: Long) {
        // The server is asked only for a group kept locally; the local removal happens either way.
        local.groups.firstOrNull { it.id == groupId }?.let { remote.updateGroup(it, "delete") }
        local.groups = local.groups.filter { it.id != groupId }
    }

    /** The names of the geofences that hold the position, as its addresses. */
    override fun getAddressesForPosition(position: Position): List<Address>? =
        geofences().filter { it.contains(position.latitude, position.longitude) }.map { Address(it.name) }

    /** Keeps the geofences that hold the position (of the geofence types given, all when none) as the shown ones. */
    override fun getGeoFencesByPoint(position: Position, orderTypes: List<String>, onComplete: (() -> Unit)?) {
        // Uses the kept list; the result replaces the stored visible ids rather than adding to
        // them, and no match stores an empty set.
        local.visibleIds = geofences().filter { it.contains(position.latitude, position.longitude) && matches(it, orderTypes) }
            .map { it.id }.toSet()
        // Called synchronously, after the ids are stored.
        onComplete?.invoke()
    }

    /** Each geofence (of the types given) with the units inside it, the geofence with the most units first. */
    override fun getGeoFencesByUnits(
        units: List<Pair<AppUnit, UnitState>>,
        types: MutableList<String>
    ): Map<GeoFenceDomainEntity, List<Pair<AppUnit, UnitState>>> =
        geofences().filter { matches(it, types) }.map { g ->
            g.toDomain() to units.filter { (unit, state) ->
                (state.position ?: unit.position)?.let { g.contains(it.latitude, it.longitude) } == true
            }
        }.filter { it.second.isNotEmpty() }.sortedByDescending { it.second.size }.toMap()

    /**
     * The numeric type is compared as text, so type 2 matches "2"; an empty list lets every type
     * through.
     */
    private fun matches(g: GeoFenceData, types: List<String>) = types.isEmpty() || g.type.toString() in types

    private companion object {
        /**
         * One mile is 1609.344 m; this is that length squared.
         */
        const val SQUARE_METRES_PER_SQUARE_MILE = 2589988.110336
        const val METRES_PER_FOOT = 0.3048
    }
}
