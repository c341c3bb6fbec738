/*
 * Builds tile URLs for a map layer. getBaseUrl gives the base part for the layer passed in, and
 * getTilePath gives the rest, with {X}, {Y} and {Z} placeholders (the geofence path uses {G}) and,
 * for JALBERIX_MAPS, the session id, layer id and a screen density index. The companion handles
 * layer ids: it maps them to MapLayerType, replaces ids the device cannot use, names them from
 * resources and gives each layer's maximum zoom. The shared adVersion value feeds the geofence
 * base URL.
 */
package app.map2

import android.content.Context
import android.content.res.Resources
import app.map.BaseMapController as MapController
import com.fleetlogix.quantum.R
import features.MapFeatures
import layers.MapLayerType
import java.util.Locale

class TileUrlBuilder(
    private val layer: MapLayerType
) {


    /**
     * Buckets the screen density into 1 to 5, so 1.5 gives 2, 2.0 gives 3 and 2.75 gives 4. Any
     * density above 4.0 falls back to 1, the same as a density of 1.0 or below.
     */
    private fun getDensityIndex(density: Float): Int {
        return when {
            density <= 1.0f -> 1
            density <= 1.5f -> 2
            density <= 2.0f -> 3
            density <= 3.0f -> 4
            density <= 4.0f -> 5
            else -> 1
        }
    }

    fun getTilePath(sid: String, density: Float, layerId: Long): String {
        val densityIndex = getDensityIndex(density)
        // Any layer not listed here, YANDEX among them, gets an empty path.
        return when (layer) {
            MapLayerType.GOOGLE_MAPS -> "&x={X}&y={Y}&z={Z}"

            MapLayerType.GOOGLE_MAPS_SATELLITE -> "&x={X}&y={Y}&z={Z}"

            MapLayerType.GOOGLE_MAPS_TERRAIN -> "&x={X}&y={Y}&z={Z}"

            MapLayerType.GOOGLE_MAPS_HYBRID -> "&x={X}&y={Y}&z={Z}"

            MapLayerType.OSM -> "/{Z}/{X}/{Y}.png"

            MapLayerType.JALBERIX_MAPS -> "/gis_render/{X}_{Y}_{Z}/" +
                    "$layerId/" +
                    "tile.png" +
                    "?density=$densityIndex&f=512" +
                    "&sid=${sid}"

            MapLayerType.JALBERIX_GEOFENCES -> "/avl_render/{X}_{Y}_{G}/${sid}.png"
            else -> ""
        }
    }

    fun getBaseUrl(serverUrl: String): String {
        // Only the "az" language gets the extra "&gl=AZ"; every other language code goes in as it
        // is, so "en" stays "en".
        var langCountry = Locale.getDefault().language
            .let { lang ->
                if (lang == "az") {
                    "$lang&gl=AZ"
                } else {
                    lang
                }
            }
        return when (layer) {
            MapLayerType.GOOGLE_MAPS -> "http://mt1.google.com/vt/lyrs=r&hl=$langCountry"

            MapLayerType.GOOGLE_MAPS_SATELLITE -> "http://mt1.google.com/vt/lyrs=s&hl=$langCountry"

            MapLayerType.GOOGLE_MAPS_TERRAIN -> "http://mt1.google.com/vt/lyrs=p&hl=$langCountry"

            MapLayerType.GOOGLE_MAPS_HYBRID -> "http://mt1.google.com/vt/lyrs=y&hl=$langCountry"

            MapLayerType.OSM -> "http://a.tile.openstreetmap.org"

            MapLayerType.JALBERIX_MAPS -> serverUrl

            MapLayerType.JALBERIX_GEOFENCES -> "$serverUrl/adfurl$adVersion"
            else -> ""
        }
    }


    companion object TileUrlCompanion {

        /**
         * This value is mutable and shared by every builder. getBaseUrl for JALBERIX_GEOFENCES and
         * getAdUrl both read it at call time and append it after "adfurl", so a change shows up in
         * the next URL built.
         */
        @JvmStatic
        var adVersion: Int = 1

        /**
         * Returns the same path that getTilePath gives for JALBERIX_GEOFENCES, without needing a
         * builder.
         */
        fun getGeofenceUrl(sid: String): String {
            return "/avl_render/{X}_{Y}_{G}/${sid}.png"
        }

        fun getAdUrl(serverUrl: String): String {
            return "$serverUrl/adfurl$adVersion"
        }

        /**
         * Unknown ids fall back to JALBERIX_MAPS instead of failing.
         */
        fun fromLayerId(id: Int): MapLayerType {
            return MapLayerType.values().firstOrNull { it.id == id }

                ?: MapLayerType.JALBERIX_MAPS
        }

        /**
         * A null id means JALBERIX_MAPS. Ids 1 to 4, JALBERIX_MAPS, OSM and an available YANDEX are
         * returned unchanged. Anything else, and YANDEX when unavailable, becomes GOOGLE_MAPS
         * under the Google provider and JALBERIX_MAPS otherwise.
         */
        fun resolveLayerId(configuredLayerId: Int?, context: Context): Int {
            val layerId = configuredLayerId ?: MapLayerType.JALBERIX_MAPS.id
            val isValid = layerId in 1 until 5
            val isJalberixMaps = layerId == MapLayerType.JALBERIX_MAPS.id
            val isOsm = layerId == MapLayerType.OSM.id
            val isYandex = layerId == MapLayerType.YANDEX.id

            // The YANDEX branch comes first, so an unavailable YANDEX is replaced even though the
            // later branch would accept its id. For example, a null id becomes JALBERIX_MAPS.id,
            // which the second branch then returns unchanged.
            return when {
                isYandex && !MapFeatures.isYandexAvailable() -> {
                    if (MapController.getMapProvider(context) == MapController.Companion.MapProvider.MAP_GOOGLE) {
                        MapLayerType.GOOGLE_MAPS.id
                    } else {
                        MapLayerType.JALBERIX_MAPS.id
                    }
                }
                isValid || isJalberixMaps || isOsm || isYandex -> layerId
                else -> {
                    if (MapController.getMapProvider(context) == MapController.Companion.MapProvider.MAP_GOOGLE) {
                        MapLayerType.GOOGLE_MAPS.id
                    } else {
                        MapLayerType.JALBERIX_MAPS.id
                    }
                }
            }
        }
        fun getLayerName(layerId: Int, resources: Resources): String {
            val entries = resources.getIntArray(R.array.google_maps_layers_entries)
            val values = resources.getStringArray(R.array.google_maps_layers_values)
            val idx = entries.indexOf(layerId)
            // An id missing from entries (index -1) or sitting first (index 0) gives "WebGIS".
            // Otherwise the name is read one slot earlier in values, so an id at index 2 reads
            // values[1].
            return if (idx <= 0) "WebGIS" else values[idx - 1]
        }
        fun getAvailableLayerIds(resources: Resources): List<Int> {
            val entries = resources.getIntArray(R.array.google_maps_layers_entries)
            // Only YANDEX can be dropped. Unknown ids map to JALBERIX_MAPS in fromLayerId, so they
            // are kept.
            return entries.filter { id ->
                val layer = fromLayerId(id)
                if (layer == MapLayerType.YANDEX) {
                    MapFeatures.isYandexAvailable()
                } else {
                    true
                }
            }
        }
        fun getMaxZoom(layer: MapLayerType): Int {
            // The four Google layer types and YANDEX allow zoom 20, and every other type, OSM and
            // JALBERIX_MAPS included, stops at 18.
            return when (layer) {
                MapLayerType.GOOGLE_MAPS,
                MapLayerType.GOOGLE_MAPS_SATELLITE,
                MapLayerType.GOOGLE_MAPS_TERRAIN,
                MapLayerType.GOOGLE_MAPS_HYBRID ,
                MapLayerType.YANDEX -> 20
                else -> 18
            }
        }
    }
}
