/*
 * Models a geofence's shape with its geometry on a spherical Earth, and moves geofence lists
 * between the server and local storage. GeofenceRemoteSource turns the zone and group objects of
 * each resource in the search answer into GeoFenceData and GeoFencesGroup, and sends changes as
 * parameter maps. GeofenceLocalSource keeps the lists in Storage under fixed keys and reads
 * storage again on every access. Distances use the haversine formula with a radius of 6,371,000 m;
 * areas use a flat projection around the shape's first point.
 */
package app.geofences

import app.network.ApiClient
import app.network.ApiClient.Companion.params
import app.network.double
import app.network.items
import app.network.long
import app.network.objects
import app.network.string
import app.storage.Storage
import com.google.gson.JsonObject
import com.jalberix.bravaro.domain.entities.geofences.GeoFenceDomainEntity
import com.jalberix.bravaro.domain.entities.geofences.GeoFencesGroup
import datatypes.DataType
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * A geofence with its shape: a line (1) or polygon (2) through [points], or a circle (3) of
 * [radius] metres around its one point. Points are (latitude, longitude) in degrees.
 */
data class GeoFenceData(
    val id: Long,
    val resourceId: Long,
    val name: String,
    val type: Int,
    val color: String?,
    val points: List<Pair<Double, Double>>,
    val radius: Double
) {
    /** Whether the position is inside (a line: within [radius] metres of it). */
    fun contains(lat: Double, lon: Double): Boolean = when (type) {
        // points[0] must exist; toGeoFence always yields at least one point. Any type other than
        // CIRCLE and POLYGON takes the last branch, which tests each listed point against radius.
        CIRCLE -> distance(points[0], lat to lon) <= radius
        // Even-odd test: counts the edges crossed by a ray from the position toward larger
        // longitudes, odd meaning inside. The latitude check skips horizontal edges, so the
        // division never has zero below. Example: the square (0,0),(0,1),(1,1),(1,0) with position
        // (0.5,0.5) crosses only the edge (0,1)-(1,1), at longitude 1, so the count is 1 and the
        // position is inside.
        POLYGON -> points.indices.count { i ->
            val (aLat, aLon) = points[i]
            // The modulo closes the ring from the last point back to the first.
            val (bLat, bLon) = points[(i + 1) % points.size]
            (aLat > lat) != (bLat > lat) && lon < (bLon - aLon) * (lat - aLat) / (bLat - aLat) + aLon
        } % 2 == 1
        else -> points.any { distance(it, lat to lon) <= radius }
    }

    /** The area in square metres (0 for a line), on a plane through the shape's first point. */
    fun area(): Double = when (type) {
        // A radius of 100 m gives 31,415.93 m².
        CIRCLE -> PI * radius * radius
        // Shoelace formula on the flat coordinates; abs makes the winding direction irrelevant.
        // Example: a square with sides of 0.001° at the equator is about 111.19 m a side, so about
        // 12,364 m².
        POLYGON -> points.map(::planar).let { p ->
            abs(p.indices.sumOf { i -> p[i].first * p[(i + 1) % p.size].second - p[(i + 1) % p.size].first * p[i].second }) / 2
        }
        else -> 0.0
    }

    /** The length of the border in metres (a line: its length). */
    fun perimeter(): Double = when (type) {
        CIRCLE -> 2 * PI * radius
        // A polygon includes the closing edge from the last point to the first; the line branch
        // below sums consecutive pairs only.
        POLYGON -> points.indices.sumOf { distance(points[it], points[(it + 1) % points.size]) }
        else -> points.zipWithNext().sumOf { (a, b) -> distance(a, b) }
    }

    /**
     * The box is passed as min longitude, min latitude, max longitude, max latitude. A circle's
     * box reaches radius in degrees: 1000 m is about 0.008993° of latitude, and at latitude 60
     * (cosine 0.5) about 0.017986° of longitude. A non-circle with no points gives nulls.
     */
    fun toDomain(): GeoFenceDomainEntity {
        val lats = if (type == CIRCLE) listOf(points[0].first - degrees(radius), points[0].first + degrees(radius)) else points.map { it.first }
        val lons = if (type == CIRCLE) {
            val d = degrees(radius) / cos(Math.toRadians(points[0].first))
            listOf(points[0].second - d, points[0].second + d)
        } else points.map { it.second }
        return GeoFenceDomainEntity(id, resourceId, name, type, lons.minOrNull(), lats.minOrNull(), lons.maxOrNull(), lats.maxOrNull())
    }

    /**
     * Equirectangular: x east and y north in metres from the first point, with east distances
     * shrunk by the cosine of that point's latitude.
     */
    private fun planar(p: Pair<Double, Double>) = Pair(
        Math.toRadians(p.second - points[0].second) * EARTH * cos(Math.toRadians(points[0].first)),
        Math.toRadians(p.first - points[0].first) * EARTH
    )

    companion object {
        const val LINE = 1
        const val POLYGON = 2
        const val CIRCLE = 3
        private const val EARTH = 6371000.0

        // Metres along a great circle to degrees of arc.
        private fun degrees(metres: Double) = Math.toDegrees(metres / EARTH)

        /** The great-circle distance in metres. */
        fun distance(a: Pair<Double, Double>, b: Pair<Double, Double>): Double {
            val dLat = Math.toRadians(b.first - a.first)
            val dLon = Math.toRadians(b.second - a.second)
            // Haversine. Example: (0,0) to (0,1) gives dLon 0.0174533, h about 7.615e-5, and a
            // distance of about 111,195 m.
            val h = sin(dLat / 2) * sin(dLat / 2) +
                cos(Math.toRadians(a.first)) * cos(Math.toRadians(b.first)) * sin(dLon / 2) * sin(dLon / 2)
            return 2 * EARTH * asin(sqrt(h))
        }
    }
}

/** The geofences and their groups as last loaded, and which geofences the map shows (in [storage]). */
class GeofenceLocalSource(val storage: Storage) {
    /**
     * Each get reads storage anew and each set writes the whole list; nothing stored reads as
     * empty, which the repository takes as not loaded.
     */
    var geofences: List<GeoFenceData>
        get() = storage.getObject("geofences") ?: emptyList()
        set(value) = storage.put("geofences", value)
    var groups: List<GeoFencesGroup>
        get() = storage.getObject("geofence_groups") ?: emptyList()
        set(value) = storage.put("geofence_groups", value)
    var visibleIds: Set<Long>
        get() = storage.getObject("visible_geofences") ?: emptySet()
        set(value) = storage.put("visible_geofences", value)
    /**
     * Null when no id is stored.
     */
    var lastSelectedId: Long?
        get() = storage.getLongOrNull("last_geofence")
        set(value) = storage.put("last_geofence", value)
}

/**
 * The geofences of the account's resources on the server: read with the resources' geofence
 * flags, changed through resource/update_zone and resource/update_zones_group.
 */
class GeofenceRemoteSource(val api: ApiClient) {

    /**
     * One search over all resources; each resource's "zl" entries become geofences and its "zg"
     * entries groups, all tagged with the resource's id, which must be present or !! throws.
     */
    fun load(): Pair<List<GeoFenceData>, List<GeoFencesGroup>> {
        val resources = api.call("core/search_items", params("itemsType" to DataType.AVL_RESOURCE.value, "flags" to FLAGS)).items()
        return resources.flatMap { r -> r.objects("zl").map { toGeoFence(r.long("id")!!, it) } } to
            resources.flatMap { r -> r.objects("zg").map { toGroup(r.long("id")!!, it) } }
    }

    /** Creates ([geofence] id 0), updates or deletes a geofence; answers it as the server keeps it. */
    fun update(geofence: GeoFenceData, callMode: String): GeoFenceData? {
        // Points go as [latitude, longitude] pairs, the order toGeoFence reads back.
        val request = params(
            "itemId" to geofence.resourceId, "id" to geofence.id, "callMode" to callMode, "n" to geofence.name,
            "t" to geofence.type, "c" to geofence.color, "r" to geofence.radius,
            "p" to geofence.points.map { listOf(it.first, it.second) }
        )
        // A non-object answer, or one without "id", gives null.
        return (api.call("resource/update_zone", request) as? JsonObject)?.takeIf { it.has("id") }
            ?.let { toGeoFence(geofence.resourceId, it) }
    }

    fun updateGroup(group: GeoFencesGroup, callMode: String): GeoFencesGroup? {
        val request = params("itemId" to group.resourceId, "id" to group.id, "callMode" to callMode, "n" to group.name, "zns" to group.geoFenceIds)
        return (api.call("resource/update_zones_group", request) as? JsonObject)?.takeIf { it.has("id") }
            ?.let { toGroup(group.resourceId, it) }
    }

    private fun toGeoFence(resourceId: Long, z: JsonObject): GeoFenceData {
        // Without a "points" array the shape gets one point from "lat" and "lon", 0.0 where either
        // is absent.
        val points = z.getAsJsonArray("points")?.map { it.asJsonArray.let { p -> p[0].asDouble to p[1].asDouble } }
            ?: listOf((z.double("lat") ?: 0.0) to (z.double("lon") ?: 0.0))
        // Missing fields default to an empty name, type CIRCLE and radius 0.0; a missing id
        // throws.
        return GeoFenceData(z.long("id")!!, resourceId, z.string("name").orEmpty(), z.long("type")?.toInt() ?: GeoFenceData.CIRCLE,
            z.string("color"), points, z.double("radius") ?: 0.0)
    }

    /**
     * "zones" lists the member geofence ids; without it the group is empty.
     */
    private fun toGroup(resourceId: Long, g: JsonObject) =
        GeoFencesGroup(g.long("id")!!, resourceId, g.string("name").orEmpty(), g.getAsJsonArray("zones")?.map { it.asLong }.orEmpty())

    private companion object {
        const val FLAGS = 0x1L or 0x1000L or 0x100000L
    }
}
