/*
 * Binds the cluster_units layout: inflate creates the views, and bind looks up the close button
 * and the units list by id.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fleetlogix.quantum.R

/** The views of layout/cluster_units. */
class ClusterUnitsBinding private constructor(
    val root: View,
    val closeButton: View,
    val unitsList: RecyclerView
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ClusterUnitsBinding =
            bind(inflater.inflate(R.layout.cluster_units, parent, false)).also {
                // Inflating without attaching and then adding keeps root as the inflated view;
                // with attachToParent true but a null parent, nothing is attached.
                if (attachToParent) parent?.addView(it.root)
            }

        /**
         * Each !! fails at once when the layout lacks that id, rather than later on first use.
         */
        fun bind(view: View) = ClusterUnitsBinding(
            view,
            view.findViewById(R.id.close_button)!!,
            view.findViewById(R.id.units_list)!!
        )
    }
}
