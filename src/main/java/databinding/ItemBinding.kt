/*
 * Wraps the item layout, a row with a title, a subtitle and a SwitchCompat. inflate creates the
 * row and hands it to bind, which resolves the three views by id.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.ViewCompat
import com.fleetlogix.quantum.R

/** The views of layout item: a unit info section's title row with its switch. */
class ItemBinding private constructor(
    val root: View,
    val title: TextView,
    val subtitle: TextView,
    val sectionSwitch: SwitchCompat
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemBinding {
            val root = inflater.inflate(R.layout.item, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Fails with IllegalArgumentException if root does not hold all three ids.
         */
        fun bind(root: View) = ItemBinding(
            root,
            ViewCompat.requireViewById(root, R.id.title),
            ViewCompat.requireViewById(root, R.id.subtitle),
            ViewCompat.requireViewById(root, R.id.section_switch)
        )
    }
}
