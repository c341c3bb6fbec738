/*
 * Wraps an event_item row and exposes its nine child views, among them the dividers above and
 * below the row and an AddressTextView. inflate builds the row from the layout and hands it to
 * bind, which resolves every child by id. bind can also wrap a view that was inflated elsewhere,
 * and it gives the same fields either way.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.fleetlogix.quantum.R
import com.jalberix.bravaro.presentation.support.views.AddressTextView

/** The views of layout event_item: an event of a unit's history (parking, fuelling, theft, ignition). */
class EventItemBinding private constructor(
    val root: View,
    val aboveDivider: View,
    val eventIconImageView: ImageView,
    val startTimeTextView: TextView,
    val durationTextView: TextView,
    val ignitionTextView: TextView,
    val volumeTextView: TextView,
    val sensorNameTextView: TextView,
    val addressTextView: AddressTextView,
    val belowDivider: View
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): EventItemBinding {
            // The parent is passed only so the inflater can build layout params for the root, and
            // attaching is left to the next line.
            val root = inflater.inflate(R.layout.event_item, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Each lookup throws IllegalArgumentException if its id is absent under root, so the
         * constructor never receives a missing view.
         */
        fun bind(root: View) = EventItemBinding(
            root,
            ViewCompat.requireViewById(root, R.id.above_divider),
            ViewCompat.requireViewById(root, R.id.event_icon_image_view),
            ViewCompat.requireViewById(root, R.id.start_time_text_view),
            ViewCompat.requireViewById(root, R.id.duration_text_view),
            ViewCompat.requireViewById(root, R.id.ignition_text_view),
            ViewCompat.requireViewById(root, R.id.volume_text_view),
            ViewCompat.requireViewById(root, R.id.sensor_name_text_view),
            ViewCompat.requireViewById(root, R.id.address_text_view),
            ViewCompat.requireViewById(root, R.id.below_divider)
        )
    }
}
