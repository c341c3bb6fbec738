/*
 * Holds the template picker's toolbar, search field, list and empty-state text. inflate inflates
 * the layout unattached, adds it to parent only when attachToParent is true and parent is
 * non-null, then binds.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.fleetlogix.quantum.R
import com.jalberix.bravaro.presentation.support.views.SearchView

/** The views of layout templates_list: the report template picker. */
class TemplatesListBinding private constructor(
    val root: View,
    val toolbar: Toolbar,
    val searchView: SearchView,
    val recyclerView: RecyclerView,
    val noTemplatesTextView: TextView
) {
    companion object {
        /**
         * Passing parent while inflating with attach false lets the inflater build layout params
         * that suit that parent.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): TemplatesListBinding {
            val root = inflater.inflate(R.layout.templates_list, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * A missing id, or a view whose class does not fit its field, fails here: the first with
         * IllegalArgumentException, the second with ClassCastException.
         */
        fun bind(root: View) = TemplatesListBinding(
            root,
            ViewCompat.requireViewById(root, R.id.toolbar),
            ViewCompat.requireViewById(root, R.id.search_view),
            ViewCompat.requireViewById(root, R.id.recycler_view),
            ViewCompat.requireViewById(root, R.id.no_templates_text_view)
        )
    }
}
