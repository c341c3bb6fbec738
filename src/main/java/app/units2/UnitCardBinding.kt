/*
 * Inflates layout/unit_card and looks up its views once, so callers hold typed references instead
 * of searching by id. Inflating always goes through bind.
 */
package app.units2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.fleetlogix.quantum.R
import com.google.android.material.tabs.TabLayout

/** The views of layout/unit_card: the sheet with the unit's title, its video, tabs and pager. */
class UnitCardBinding private constructor(
    val root: View,
    val sheet: View,
    val title: TextView,
    val videoButton: Button,
    val tabLayout: TabLayout,
    val pager: ViewPager
) {
    companion object {
        /**
         * Inflates without attaching, then adds the root to the parent by hand when asked.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): UnitCardBinding =
            bind(inflater.inflate(R.layout.unit_card, parent, false)).also {
                if (attachToParent) parent?.addView(it.root)
            }

        /**
         * Each !! throws NullPointerException at bind time when the layout lacks that id.
         */
        fun bind(view: View) = UnitCardBinding(
            view,
            view.findViewById(R.id.sheet)!!,
            view.findViewById(R.id.title)!!,
            view.findViewById(R.id.video_button)!!,
            view.findViewById(R.id.tab_layout)!!,
            view.findViewById(R.id.pager)!!
        )
    }
}
