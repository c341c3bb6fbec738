/*
 * Inflates layout units and looks up the list, its empty hint, scroll blocker and progress bar
 * once. Inflating always goes through bind.
 */
package app.units2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.fleetlogix.quantum.R

/** The views of layout units: the units list with its empty hint and progress. */
class UnitsBinding private constructor(
    val root: View,
    val unitsRecyclerView: RecyclerView,
    val noUnitsHint: TextView,
    val scrollDisabler: View,
    val progressBar: ProgressBar
) {
    companion object {
        /**
         * Inflates without attaching, then adds the root by hand when asked; the binding is the
         * same either way.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): UnitsBinding {
            val root = inflater.inflate(R.layout.units, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * requireViewById throws IllegalArgumentException when the layout lacks an id, so the
         * failure shows up at bind time.
         */
        fun bind(root: View) = UnitsBinding(
            root,
            ViewCompat.requireViewById(root, R.id.units_recycler_view),
            ViewCompat.requireViewById(root, R.id.no_units_hint),
            ViewCompat.requireViewById(root, R.id.scroll_disabler),
            ViewCompat.requireViewById(root, R.id.progress_bar)
        )
    }
}
