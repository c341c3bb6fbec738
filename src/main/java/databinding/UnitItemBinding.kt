/*
 * Holds the icon and name views of a unit_item row. Unlike the ViewCompat-based bindings, inflate
 * binds first and then adds the root to parent when asked and parent is non-null.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.fleetlogix.quantum.R

/** The views of layout/unit_item. */
class UnitItemBinding private constructor(
    val root: View,
    val unitIcon: ImageView,
    val unitName: TextView
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): UnitItemBinding =
            bind(inflater.inflate(R.layout.unit_item, parent, false)).also {
                if (attachToParent) parent?.addView(it.root)
            }

        /**
         * findViewById with !! throws NullPointerException for a missing id, not
         * IllegalArgumentException.
         */
        fun bind(view: View) = UnitItemBinding(
            view,
            view.findViewById(R.id.unit_icon)!!,
            view.findViewById(R.id.unit_name)!!
        )
    }
}
