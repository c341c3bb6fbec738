/*
 * Holds the dashboard's two shimmer layouts, their two lists and the show-zones button. inflate
 * inflates the layout unattached, adds it to parent only when asked, then binds each view by id.
 */
package ed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.fleetlogix.quantum.R
import com.jalberix.bravaro.presentation.support.views.ShimmerLayout

/** The views of layout zone_list: the dashboard. */
class ZoneListBinding private constructor(
    val root: View,
    val statesShimmer: ShimmerLayout,
    val statesRecycler: RecyclerView,
    val zonesShimmer: ShimmerLayout,
    val zonesRecycler: RecyclerView,
    val showZonesButton: View
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ZoneListBinding {
            val root = inflater.inflate(R.layout.zone_list, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The states and zones pairs share types, so exchanging their ids compiles but binds the
         * wrong list or shimmer. A missing id throws IllegalArgumentException.
         */
        fun bind(root: View) = ZoneListBinding(
            root,
            ViewCompat.requireViewById(root, R.id.states_shimmer),
            ViewCompat.requireViewById(root, R.id.states_recycler),
            ViewCompat.requireViewById(root, R.id.zones_shimmer),
            ViewCompat.requireViewById(root, R.id.zones_recycler),
            ViewCompat.requireViewById(root, R.id.show_zones_button)
        )
    }
}
