/*
 * Wraps an inflated divider_item view and holds its one date TextView. Callers either inflate a
 * fresh row through inflate or wrap an existing view through bind, and both paths end in the same
 * lookup.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.fleetlogix.quantum.R

/** The views of layout divider_item: a date divider of a unit's history. */
class DividerItemBinding private constructor(
    val root: View,
    val dateTextView: TextView
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): DividerItemBinding {
            val root = inflater.inflate(R.layout.divider_item, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Throws IllegalArgumentException when the view has no date_text_view, so binding the
         * wrong layout fails here rather than on first use.
         */
        fun bind(root: View) = DividerItemBinding(
            root,
            ViewCompat.requireViewById(root, R.id.date_text_view)
        )
    }
}
