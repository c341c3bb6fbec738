/*
 * Describes one map marker and holds the engine's untyped handles for it; the companion builds a
 * marker from a unit or from a bare location. The selection and label flags are mutable and live
 * on the marker itself.
 */
package markers

import lh.UnitModel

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
    /**
     * These are the names of the attached drivers; fromUnit leaves them null when the unit lists
     * no drivers.
     */
    var drivers: List<String>? = null
    var isSelected: Boolean = false

    /** The unit's name shows on this marker even where the map settings hide the names. */
    var isLabelVisible: Boolean = false

    var marker: Any? = null
    var labelMarker: Any? = null
    var driversMarker: Any? = null

    /**
     * A unit without a position lands at latitude 0.0 and longitude 0.0. Every location marker
     * shares id -1, so the id alone cannot tell two of them apart.
     */
    companion object {
        /**
         * The marker of a unit: its id, last position (0, 0 without one), name, icon and the
         * names of its drivers.
         */
        fun fromUnit(unit: UnitModel): MapMarker =
            MapMarker(
                unit.id,
                unit.position?.latitude ?: 0.0,
                unit.position?.longitude ?: 0.0,
                unit.name,
                unit.iconUrl
            ).apply { drivers = unit.attachedDrivers?.map { it.name } }

        /** A marker for a place rather than a unit: id -1, no name and no icon. */
        fun fromLocation(latitude: Double, longitude: Double): MapMarker =
            MapMarker(-1L, latitude, longitude, "", "")
    }
}
