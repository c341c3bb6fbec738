/*
 * Holds the views of one trip_stats_item row: two dividers, a no-data label, the distance, trip,
 * parking and fuel texts, and a fuel consumption view. inflate inflates the row unattached, adds
 * it to parent only when asked, then binds.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.fleetlogix.quantum.R

/** The views of layout trip_stats_item: the totals of a day of a unit's history. */
class TripStatsItemBinding private constructor(
    val root: View,
    val aboveDivider: View,
    val noDataTextView: TextView,
    val distanceTextView: TextView,
    val tripTimeTextView: TextView,
    val parkingTimeTextView: TextView,
    val totalFuelConsumptionView: View,
    val fuelConsumptionTextView: TextView,
    val averageFuelTextView: TextView,
    val belowDivider: View
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): TripStatsItemBinding {
            val root = inflater.inflate(R.layout.trip_stats_item, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The dividers and totalFuelConsumptionView are typed as plain View, so any view class
         * works for them. The other views must be TextViews, or the assignment throws
         * ClassCastException. Argument order must follow the constructor's fields, because several
         * TextView slots are interchangeable to the compiler.
         */
        fun bind(root: View) = TripStatsItemBinding(
            root,
            ViewCompat.requireViewById(root, R.id.above_divider),
            ViewCompat.requireViewById(root, R.id.no_data_text_view),
            ViewCompat.requireViewById(root, R.id.distance_text_view),
            ViewCompat.requireViewById(root, R.id.trip_time_text_view),
            ViewCompat.requireViewById(root, R.id.parking_time_text_view),
            ViewCompat.requireViewById(root, R.id.total_fuel_consumption_view),
            ViewCompat.requireViewById(root, R.id.fuel_consumption_text_view),
            ViewCompat.requireViewById(root, R.id.average_fuel_text_view),
            ViewCompat.requireViewById(root, R.id.below_divider)
        )
    }
}
