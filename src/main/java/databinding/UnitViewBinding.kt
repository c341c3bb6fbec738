/*
 * Holds the nineteen views of an inflated unit_view row: its ConstraintLayout, icon views, text
 * views, address view, the events view, ignition image, more button and the up and down images.
 * inflate inflates the row without attaching, adds it to parent only when attachToParent is true
 * and parent is non-null, then hands the root to bind. bind looks each view up by id under that
 * root.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import com.fleetlogix.quantum.R
import com.jalberix.bravaro.presentation.support.views.AddressTextView
import com.jalberix.bravaro.presentation.support.views.UnitIconView

/** The views of layout unit_view: a unit's row (name, icon, badge, address, sensors, buttons). */
class UnitViewBinding private constructor(
    val root: View,
    val unitRootView: ConstraintLayout,
    val unitIconView: UnitIconView,
    val unitStateIconImageView: ImageView,
    val nameTextView: TextView,
    val speedTextView: TextView,
    val lastMessageTimeTextView: TextView,
    val driverNamesTextView: TextView,
    val addressTextView: AddressTextView,
    val noDataTextView: TextView,
    val eventsViewFlow: View,
    val ignitionImageView: ImageView,
    val lastSeenTextView: TextView,
    val durationTextView: TextView,
    val distanceTextView: TextView,
    val fuelTextView: TextView,
    val moreButton: ImageView,
    val up: ImageView,
    val down: ImageView
) {
    companion object {
        /**
         * A null parent with attachToParent true skips the add silently.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): UnitViewBinding {
            val root = inflater.inflate(R.layout.unit_view, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The arguments are positional and many share the TextView type, so a reordered id
         * compiles but binds the wrong view. Each id must match the layout exactly, including the
         * camelCase unitRootView. Each lookup throws IllegalArgumentException when the id is
         * missing.
         */
        fun bind(root: View) = UnitViewBinding(
            root,
            ViewCompat.requireViewById(root, R.id.unitRootView),
            ViewCompat.requireViewById(root, R.id.unit_icon_view),
            ViewCompat.requireViewById(root, R.id.unit_state_icon_image_view),
            ViewCompat.requireViewById(root, R.id.name_text_view),
            ViewCompat.requireViewById(root, R.id.speed_text_view),
            ViewCompat.requireViewById(root, R.id.last_message_time_text_view),
            ViewCompat.requireViewById(root, R.id.driver_names_text_view),
            ViewCompat.requireViewById(root, R.id.address_text_view),
            ViewCompat.requireViewById(root, R.id.no_data_text_view),
            ViewCompat.requireViewById(root, R.id.events_view_flow),
            ViewCompat.requireViewById(root, R.id.ignition_image_view),
            ViewCompat.requireViewById(root, R.id.last_seen_text_view),
            ViewCompat.requireViewById(root, R.id.duration_text_view),
            ViewCompat.requireViewById(root, R.id.distance_text_view),
            ViewCompat.requireViewById(root, R.id.fuel_text_view),
            ViewCompat.requireViewById(root, R.id.more_button),
            ViewCompat.requireViewById(root, R.id.up),
            ViewCompat.requireViewById(root, R.id.down)
        )
    }
}
