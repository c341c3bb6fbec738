/*
 * Inflates or wraps the unit info layout and looks up all its views by id at once. A missing id
 * therefore fails in bind, not when that view is first used.
 */
package app.unitinfo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.fleetlogix.quantum.R

/** The views of layout fragment_unit_info: the unit info sections and the section settings button. */
class FragmentUnitInfoBinding private constructor(
    val root: View,
    val content: NestedScrollView,
    val recyclerView: RecyclerView,
    val sectionSettings: View,
    val scrollDisabler: View,
    val progressBar: ProgressBar
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentUnitInfoBinding {
            // The layout is inflated unattached and added afterwards when asked. With
            // attachToParent true but a null parent, it stays unattached.
            val root = inflater.inflate(R.layout.fragment_unit_info, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * requireViewById throws when the id is not in root's tree.
         */
        fun bind(root: View) = FragmentUnitInfoBinding(
            root,
            ViewCompat.requireViewById(root, R.id.content),
            ViewCompat.requireViewById(root, R.id.recycler_view),
            ViewCompat.requireViewById(root, R.id.section_settings),
            ViewCompat.requireViewById(root, R.id.scroll_disabler),
            ViewCompat.requireViewById(root, R.id.progress_bar)
        )
    }
}
