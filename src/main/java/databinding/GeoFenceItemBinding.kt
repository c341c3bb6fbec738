/*
 * Wraps an item_geo_fence row, which has a check box, an icon and a name text view. The same class
 * serves any row built on that layout, because bind only needs the three ids to exist under the
 * given root.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.fleetlogix.quantum.R

/** The views of layout item_geo_fence: a geofence's (or a geofence group's) row. */
class GeoFenceItemBinding private constructor(
    val root: View,
    val checkBox: CheckBox,
    val icon: ImageView,
    val name: TextView
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): GeoFenceItemBinding {
            val root = inflater.inflate(R.layout.item_geo_fence, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Any missing id makes requireViewById throw IllegalArgumentException.
         */
        fun bind(root: View) = GeoFenceItemBinding(
            root,
            ViewCompat.requireViewById(root, R.id.check_box),
            ViewCompat.requireViewById(root, R.id.icon),
            ViewCompat.requireViewById(root, R.id.name)
        )
    }
}
