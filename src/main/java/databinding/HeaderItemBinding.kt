/*
 * Wraps a header_item row, a title and a value text view, built either by inflate or by bind on an
 * existing view.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.fleetlogix.quantum.R

/** The views of layout header_item: a row of a unit info section. */
class HeaderItemBinding private constructor(
    val root: View,
    val title: TextView,
    val value: TextView
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): HeaderItemBinding {
            val root = inflater.inflate(R.layout.header_item, parent, false)
            // If attachToParent is true but parent is null, the row is returned unattached.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Both ids must exist under root, or requireViewById throws.
         */
        fun bind(root: View) = HeaderItemBinding(
            root,
            ViewCompat.requireViewById(root, R.id.title),
            ViewCompat.requireViewById(root, R.id.value)
        )
    }
}
