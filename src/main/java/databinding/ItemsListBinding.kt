/*
 * Wraps the items_list screen, which holds a Toolbar, a SearchView, a RecyclerView, a progress bar
 * and a no-objects text. inflate creates the screen and bind resolves the five views by id, so
 * both paths yield the same fields.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.fleetlogix.quantum.R
import com.jalberix.bravaro.presentation.support.views.SearchView

/** The views of layout items_list: the report object picker. */
class ItemsListBinding private constructor(
    val root: View,
    val toolbar: Toolbar,
    val searchView: SearchView,
    val recyclerView: RecyclerView,
    val progressBar: ProgressBar,
    val noObjectsTextView: TextView
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemsListBinding {
            val root = inflater.inflate(R.layout.items_list, parent, false)
            // Skipped when parent is null, in which case the caller has to attach the root itself.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Each lookup throws IllegalArgumentException on an absent id.
         */
        fun bind(root: View) = ItemsListBinding(
            root,
            ViewCompat.requireViewById(root, R.id.toolbar),
            ViewCompat.requireViewById(root, R.id.search_view),
            ViewCompat.requireViewById(root, R.id.recycler_view),
            ViewCompat.requireViewById(root, R.id.progress_bar),
            ViewCompat.requireViewById(root, R.id.no_objects_text_view)
        )
    }
}
