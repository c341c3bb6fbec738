/*
 * Maps each stored layer id to its layer; isValid scans every entry's id, so only the ids 1 to 8
 * pass.
 */
package layers

/**
 * The map's base layers by their stored id: the Google map types (ids 1 to 4), OpenStreetMap,
 * the server's own maps and Yandex, plus the server's geofence overlay.
 */
enum class MapLayerType(val id: Int) {
    GOOGLE_MAPS(1),
    GOOGLE_MAPS_SATELLITE(2),
    GOOGLE_MAPS_TERRAIN(3),
    GOOGLE_MAPS_HYBRID(4),
    OSM(5),
    JALBERIX_MAPS(6),
    YANDEX(7),
    JALBERIX_GEOFENCES(8);

    companion object {
        /** Whether [id] is the id of a layer. */
        fun isValid(id: Int): Boolean = values().any { it.id == id }
    }
}
