/*
 * Holds the four text views of one speeding_item row, which the caller fills. inflate and bind
 * follow the same inflate-unattached, optionally-add, then-bind order as the other bindings.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.fleetlogix.quantum.R

/** The views of layout speeding_item: a speeding of a unit's history. */
class SpeedingItemBinding private constructor(
    val root: View,
    val limitTextView: TextView,
    val startTimeTextView: TextView,
    val maxSpeedTextView: TextView,
    val speedingTextView: TextView
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SpeedingItemBinding {
            val root = inflater.inflate(R.layout.speeding_item, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * All four views are TextViews, so swapping two ids here still compiles but binds the
         * wrong view to a field.
         */
        fun bind(root: View) = SpeedingItemBinding(
            root,
            ViewCompat.requireViewById(root, R.id.limit_text_view),
            ViewCompat.requireViewById(root, R.id.start_time_text_view),
            ViewCompat.requireViewById(root, R.id.max_speed_text_view),
            ViewCompat.requireViewById(root, R.id.speeding_text_view)
        )
    }
}
