/*
 * Wraps the groups screen, which holds a RecyclerView, a no-groups hint, a progress bar, and two
 * plain views named controller and scrollDisabler. inflate builds the screen, and bind resolves
 * the five children by id.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.fleetlogix.quantum.R

/** The views of layout groups: the groups list screen. */
class GroupsBinding private constructor(
    val root: View,
    val recyclerView: RecyclerView,
    val noGroupsHint: TextView,
    val progressBar: ProgressBar,
    val controller: View,
    val scrollDisabler: View
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): GroupsBinding {
            val root = inflater.inflate(R.layout.groups, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Throws IllegalArgumentException if the layout lacks any of the five ids, the two plain
         * views included.
         */
        fun bind(root: View) = GroupsBinding(
            root,
            ViewCompat.requireViewById(root, R.id.recycler_view),
            ViewCompat.requireViewById(root, R.id.no_groups_hint),
            ViewCompat.requireViewById(root, R.id.progress_bar),
            ViewCompat.requireViewById(root, R.id.controller),
            ViewCompat.requireViewById(root, R.id.scroll_disabler)
        )
    }
}
