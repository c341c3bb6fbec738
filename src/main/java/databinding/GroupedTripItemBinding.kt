/*
 * Wraps a grouped_trip_item row whose eleven child views include the trip texts, a speedings
 * badge, a chevron in its frame and a nested RecyclerView for the trip's child rows. inflate and
 * bind share one lookup, so a row from either path exposes the same fields.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.fleetlogix.quantum.R

/** The views of layout grouped_trip_item: a trip of a unit's history with its child rows. */
class GroupedTripItemBinding private constructor(
    val root: View,
    val aboveDivider: View,
    val eventIconImageView: ImageView,
    val startTimeTextView: TextView,
    val durationTextView: TextView,
    val distanceTextView: TextView,
    val maxSpeedTextView: TextView,
    val speedingsBadge: View,
    val frameChevron: View,
    val chevronImageView: ImageView,
    val childRecycler: RecyclerView,
    val belowDivider: View
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): GroupedTripItemBinding {
            // Inflating against the parent without attaching gives the root the parent's layout
            // params. That suits a RecyclerView, which attaches item views itself.
            val root = inflater.inflate(R.layout.grouped_trip_item, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * childRecycler is only looked up here. It shows nothing until the caller gives it a
         * layout manager and an adapter.
         */
        fun bind(root: View) = GroupedTripItemBinding(
            root,
            ViewCompat.requireViewById(root, R.id.above_divider),
            ViewCompat.requireViewById(root, R.id.event_icon_image_view),
            ViewCompat.requireViewById(root, R.id.start_time_text_view),
            ViewCompat.requireViewById(root, R.id.duration_text_view),
            ViewCompat.requireViewById(root, R.id.distance_text_view),
            ViewCompat.requireViewById(root, R.id.max_speed_text_view),
            ViewCompat.requireViewById(root, R.id.speedings_badge),
            ViewCompat.requireViewById(root, R.id.frame_chevron),
            ViewCompat.requireViewById(root, R.id.chevron_image_view),
            ViewCompat.requireViewById(root, R.id.child_recycler),
            ViewCompat.requireViewById(root, R.id.below_divider)
        )
    }
}
