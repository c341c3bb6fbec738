/*
 * Wraps a registered_event_item row, which has a trigger icon, a start time, two text views, an
 * AddressTextView, and a chevron with its frame. inflate creates the row and passes it to bind.
 * Calling bind on its own wraps a row that already exists, with the same fields.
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

/** The views of layout registered_event_item: a registered event of a unit's history. */
class RegisteredEventItemBinding private constructor(
    val root: View,
    val triggerIconImageView: ImageView,
    val startTimeTextView: TextView,
    val textTextView: TextView,
    val defaultTextView: TextView,
    val triggeredEventAddressTextView: AddressTextView,
    val registeredEventFrameChevron: View,
    val chevronImageView: ImageView
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): RegisteredEventItemBinding {
            val root = inflater.inflate(R.layout.registered_event_item, parent, false)
            // With a null parent nothing is attached, even if attachToParent is true.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The lookups follow the constructor's parameter order, and a missing id throws
         * IllegalArgumentException.
         */
        fun bind(root: View) = RegisteredEventItemBinding(
            root,
            ViewCompat.requireViewById(root, R.id.trigger_icon_image_view),
            ViewCompat.requireViewById(root, R.id.start_time_text_view),
            ViewCompat.requireViewById(root, R.id.text_text_view),
            ViewCompat.requireViewById(root, R.id.default_text_view),
            ViewCompat.requireViewById(root, R.id.triggered_event_address_text_view),
            ViewCompat.requireViewById(root, R.id.registered_event_frame_chevron),
            ViewCompat.requireViewById(root, R.id.chevron_image_view)
        )
    }
}
