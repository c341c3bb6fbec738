/*
 * Holds the views of one inflated unit_history layout, found once by id, so the history controller
 * reaches them as fields.
 */
package eventlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fleetlogix.quantum.R
import com.jalberix.bravaro.presentation.support.views.PushToUpdateRecyclerView

/** The views of layout/unit_history: the day strip, the empty-day text and the day's rows. */
class UnitHistoryBinding private constructor(
    val root: View,
    val dates: RecyclerView,
    val empty: View,
    val events: PushToUpdateRecyclerView
) {
    companion object {
        /**
         * The layout is always inflated detached and bound first; its root is added to parent
         * afterwards, and only when asked.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): UnitHistoryBinding =
            bind(inflater.inflate(R.layout.unit_history, parent, false)).also {
                if (attachToParent) parent?.addView(it.root)
            }

        /**
         * Each lookup is asserted non-null, so a layout that lacks one of these ids fails here.
         */
        fun bind(view: View) = UnitHistoryBinding(
            view,
            view.findViewById(R.id.dates)!!,
            view.findViewById(R.id.empty)!!,
            view.findViewById(R.id.events)!!
        )
    }
}
