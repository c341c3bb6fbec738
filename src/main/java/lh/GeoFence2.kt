/*
 * Holds one listed geofence with an optional bounding box, read back through the get functions,
 * and takes its icon from the shape type. The icon comes through the companion's iconRes, which
 * serves both an instance and callers that hold only a type code.
 */
package lh

import androidx.annotation.DrawableRes
import com.fleetlogix.quantum.R

/**
 * A geofence in a list: its resource, name, icon URL (if it has one), shape type and bounds, and
 * whether it is checked. Without an icon URL the shape gives the icon.
 */
class GeoFence2(
    val id: Long,
    val resourceId: Long,
    val name: String,
    val icon: String?,
    val type: Int,
    private val minX: Double? = null,
    private val minY: Double? = null,
    private val maxX: Double? = null,
    private val maxY: Double? = null,
    var isChecked: Boolean = false
) {
    /**
     * Each bound stays null unless the caller passed it, so readers must handle a fence with no
     * box.
     */
    fun getMinX(): Double? = minX
    fun getMinY(): Double? = minY
    fun getMaxX(): Double? = maxX
    fun getMaxY(): Double? = maxY

    @DrawableRes
    fun iconRes(): Int = iconRes(type)

    companion object {
        // These are the shape codes of type; any other value, an unknown code included, falls to
        // the polygon icon.
        const val TYPE_LINE = 1
        const val TYPE_POLYGON = 2
        const val TYPE_CIRCLE = 3

        /** The icon of a geofence shape: a line, a circle, or else a polygon. */
        @DrawableRes
        fun iconRes(type: Int): Int = when (type) {
            TYPE_LINE -> R.drawable.ic_geofence_line
            TYPE_CIRCLE -> R.drawable.ic_geofence_circle
            else -> R.drawable.ic_geofence_polygon
        }

        /** A stand-in row shown while the list loads; its id is 0. */
        fun empty(): GeoFence2 = GeoFence2(0, 0, "", null, TYPE_POLYGON)
    }
}
