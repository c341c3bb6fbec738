package markers

/**
 * A marker on the map: a unit, or a location such as the user's own. The engine keeps what it
 * draws for the marker in [marker], [labelMarker] and [driversMarker] (first the options it will
 * place, then the placed objects).
 */
class MapMarker(
    val id: Long,
    var latitude: Double,
    var longitude: Double,
    val name: String,
    val icon: String?
) {
    var drivers: List<String>? = null
    var isSelected: Boolean = false

    var marker: Any? = null
    var labelMarker: Any? = null
    var driversMarker: Any? = null

    companion object {
        /** A marker for a place rather than a unit: id -1, no name and no icon. */
        fun fromLocation(latitude: Double, longitude: Double): MapMarker =
            MapMarker(-1L, latitude, longitude, "", "")
    }
}
