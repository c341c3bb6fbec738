/*
 * Wraps a fuel_item row with its two text views, the fuel total and the fuel per distance. inflate
 * creates the row, and bind resolves both views by id.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.fleetlogix.quantum.R

/** The views of layout fuel_item: the fuel consumption row of a trip. */
class FuelItemBinding private constructor(
    val root: View,
    val fuelTotal: TextView,
    val fuelPerDistance: TextView
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FuelItemBinding {
            val root = inflater.inflate(R.layout.fuel_item, parent, false)
            // When parent is null, the row is returned unattached even if attachToParent is true.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        fun bind(root: View) = FuelItemBinding(
            root,
            ViewCompat.requireViewById(root, R.id.fuel_total),
            ViewCompat.requireViewById(root, R.id.fuel_per_distance)
        )
    }
}
