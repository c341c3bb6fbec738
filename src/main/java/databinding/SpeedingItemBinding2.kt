/*
 * Holds the limit, time, maximum speed and speeding text views of an inflated speeding_item2 row.
 * inflate adds the row to parent only when attachToParent is true and parent is non-null.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.fleetlogix.quantum.R

/** The views of layout speeding_item2: a speeding row of a trip. */
class SpeedingItemBinding2 private constructor(
    val root: View,
    val speedLimit: TextView,
    val eventTime: TextView,
    val maxSpeed: TextView,
    val speedingValue: TextView
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SpeedingItemBinding2 {
            val root = inflater.inflate(R.layout.speeding_item2, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Each lookup throws IllegalArgumentException when speeding_item2 lacks the id.
         */
        fun bind(root: View) = SpeedingItemBinding2(
            root,
            ViewCompat.requireViewById(root, R.id.speed_limit),
            ViewCompat.requireViewById(root, R.id.event_time),
            ViewCompat.requireViewById(root, R.id.max_speed),
            ViewCompat.requireViewById(root, R.id.speeding_value)
        )
    }
}
