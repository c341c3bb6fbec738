/*
 * Holds one item_zone row: icon, name, unit count, two stubs, a more button and a divider. inflate
 * inflates the row unattached, adds it to parent only when attachToParent is true and parent is
 * non-null, then binds.
 */
package ed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.fleetlogix.quantum.R

/** The views of layout item_zone: a geofence of the dashboard with its unit count. */
class ZoneItemBinding private constructor(
    val root: View,
    val icon: ImageView,
    val name: TextView,
    val titleStub: View,
    val unitsInGeoFenceCount: TextView,
    val unitsInGeoFenceCountStub: View,
    val geoFenceMoreButton: View,
    val geofenceDivider: View
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ZoneItemBinding {
            val root = inflater.inflate(R.layout.item_zone, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Four slots are plain View and two are TextView, so ids within each group can be swapped
         * without a compile error. Keep the order aligned with the constructor. A missing id
         * throws IllegalArgumentException.
         */
        fun bind(root: View) = ZoneItemBinding(
            root,
            ViewCompat.requireViewById(root, R.id.icon),
            ViewCompat.requireViewById(root, R.id.name),
            ViewCompat.requireViewById(root, R.id.title_stub),
            ViewCompat.requireViewById(root, R.id.units_in_geo_fence_count),
            ViewCompat.requireViewById(root, R.id.units_in_geo_fence_count_stub),
            ViewCompat.requireViewById(root, R.id.geo_fence_more_button),
            ViewCompat.requireViewById(root, R.id.geofence_divider)
        )
    }
}
