/*
 * Holds the map container, search field and units list of the inflated units_map layout. inflate
 * inflates without attaching, adds the root to parent only when asked, then binds.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.fleetlogix.quantum.R
import com.jalberix.bravaro.presentation.support.views.SearchView

/** The views of layout units_map: the units map's container, search field and units list. */
class UnitsBinding private constructor(
    val root: View,
    val mapContainer: ViewGroup,
    val searchView: SearchView,
    val unitsList: RecyclerView
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): UnitsBinding {
            val root = inflater.inflate(R.layout.units_map, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * map_container must be a ViewGroup, because the field is typed so, or binding throws
         * ClassCastException.
         */
        fun bind(root: View) = UnitsBinding(
            root,
            ViewCompat.requireViewById(root, R.id.map_container),
            ViewCompat.requireViewById(root, R.id.search_view),
            ViewCompat.requireViewById(root, R.id.units_list)
        )
    }
}
