/*
 * Wraps the geo_fences screen and hands out its thirteen child views, from the map container and
 * the SlidingUpLayout to the pager, the area and perimeter texts and the create button. inflate
 * creates the screen and passes the root to bind. bind looks up every child by id in the order of
 * the constructor's parameters, so adding a view means adding both a parameter and a lookup at the
 * same position.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.fleetlogix.quantum.R
import com.google.android.material.tabs.TabLayout
import com.jalberix.bravaro.presentation.support.views.SearchView
import com.jalberix.bravaro.presentation.support.views.SlidingUpLayout
import com.jalberix.bravaro.presentation.support.views.StatefulViewPager

/** The views of layout geo_fences: the geofences screen, its map under a sliding panel. */
class GeoFencesBinding private constructor(
    val root: View,
    val mapContainer: ViewGroup,
    val slidingUpLayout: SlidingUpLayout,
    val dragView: View,
    val searchView: SearchView,
    val tabLayout: TabLayout,
    val contentLayout: View,
    val viewPager: StatefulViewPager,
    val progressBar: ProgressBar,
    val areaContainer: View,
    val areaText: TextView,
    val perimeterText: TextView,
    val noGeofencesFoundTextView: TextView,
    val createGeofenceButton: View
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): GeoFencesBinding {
            // The parent supplies layout params for the root here, but the root is not attached to
            // it yet.
            val root = inflater.inflate(R.layout.geo_fences, parent, false)
            // A null parent skips the add silently, which leaves the caller to attach the root.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * requireViewById throws IllegalArgumentException on the first id missing under root, so a
         * layout lacking any of these views fails at bind time.
         */
        fun bind(root: View) = GeoFencesBinding(
            root,
            ViewCompat.requireViewById(root, R.id.map_container),
            ViewCompat.requireViewById(root, R.id.sliding_up_layout),
            ViewCompat.requireViewById(root, R.id.drag_view),
            ViewCompat.requireViewById(root, R.id.search_view),
            ViewCompat.requireViewById(root, R.id.tab_layout),
            ViewCompat.requireViewById(root, R.id.content_layout),
            ViewCompat.requireViewById(root, R.id.view_pager),
            ViewCompat.requireViewById(root, R.id.progress_bar),
            ViewCompat.requireViewById(root, R.id.area_container),
            ViewCompat.requireViewById(root, R.id.area_text),
            ViewCompat.requireViewById(root, R.id.perimeter_text),
            ViewCompat.requireViewById(root, R.id.no_geofences_found_text_view),
            ViewCompat.requireViewById(root, R.id.create_geofence_button)
        )
    }
}
