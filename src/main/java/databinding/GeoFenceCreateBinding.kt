/*
 * Wraps the geofence_create screen, which holds a map container, a CircleGeoFence view, a name
 * field, a ColorSelectorView and a save button. inflate builds the screen from the layout and
 * passes its root to bind, which resolves the five views by id. Calling bind alone wraps a view
 * that already exists.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.view.ViewCompat
import com.fleetlogix.quantum.R
import com.jalberix.bravaro.presentation.geofences.geofencedetails.CircleGeoFence
import com.jalberix.bravaro.presentation.geofences.geofencedetails.ColorSelectorView

/** The views of layout geofence_create: the new-geofence screen. */
class GeoFenceCreateBinding private constructor(
    val root: View,
    val mapContainer: ViewGroup,
    val circle: CircleGeoFence,
    val nameInput: EditText,
    val colorSelector: ColorSelectorView,
    val saveButton: View
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): GeoFenceCreateBinding {
            val root = inflater.inflate(R.layout.geofence_create, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Throws IllegalArgumentException if any of the five ids is missing under root, so a
         * partial binding is never built.
         */
        fun bind(root: View) = GeoFenceCreateBinding(
            root,
            ViewCompat.requireViewById(root, R.id.map_container),
            ViewCompat.requireViewById(root, R.id.circle),
            ViewCompat.requireViewById(root, R.id.name_input),
            ViewCompat.requireViewById(root, R.id.color_selector),
            ViewCompat.requireViewById(root, R.id.save_button)
        )
    }
}
