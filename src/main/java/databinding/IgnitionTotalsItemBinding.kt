/*
 * Wraps an ignition_totals_item row that holds three slots, each a container view with a name text
 * and a duration text. The slots are separate fields rather than a list, so code that fills them
 * addresses each slot by position. inflate creates the row and hands it to bind, which resolves
 * all nine views.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.fleetlogix.quantum.R

/** The views of layout ignition_totals_item: the ignition totals of a day of a unit's history. */
class IgnitionTotalsItemBinding private constructor(
    val root: View,
    val firstIgnition: View,
    val firstIgnitionNameTextView: TextView,
    val firstIgnitionDurationTextView: TextView,
    val secondIgnition: View,
    val secondIgnitionNameTextView: TextView,
    val secondIgnitionDurationTextView: TextView,
    val thirdIgnition: View,
    val thirdIgnitionNameTextView: TextView,
    val thirdIgnitionDurationTextView: TextView
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): IgnitionTotalsItemBinding {
            // The parent is used for layout params only. Attaching happens on the next line, and
            // only when asked.
            val root = inflater.inflate(R.layout.ignition_totals_item, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The lookups run in slot order: the container first, then its name and its duration. A
         * missing id throws IllegalArgumentException.
         */
        fun bind(root: View) = IgnitionTotalsItemBinding(
            root,
            ViewCompat.requireViewById(root, R.id.first_ignition),
            ViewCompat.requireViewById(root, R.id.first_ignition_name_text_view),
            ViewCompat.requireViewById(root, R.id.first_ignition_duration_text_view),
            ViewCompat.requireViewById(root, R.id.second_ignition),
            ViewCompat.requireViewById(root, R.id.second_ignition_name_text_view),
            ViewCompat.requireViewById(root, R.id.second_ignition_duration_text_view),
            ViewCompat.requireViewById(root, R.id.third_ignition),
            ViewCompat.requireViewById(root, R.id.third_ignition_name_text_view),
            ViewCompat.requireViewById(root, R.id.third_ignition_duration_text_view)
        )
    }
}
