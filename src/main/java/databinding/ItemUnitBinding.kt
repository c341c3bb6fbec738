/*
 * Wraps an item_unit row, which has an icon, a name text and a check image. inflate creates the
 * row from the layout and passes it to bind. Calling bind alone wraps a row that is already
 * inflated.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.fleetlogix.quantum.R

/** The views of layout item_unit: a row of the report object picker. */
class ItemUnitBinding private constructor(
    val root: View,
    val unitIconImageView: ImageView,
    val nameTextView: TextView,
    val checkImageView: ImageView
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemUnitBinding {
            val root = inflater.inflate(R.layout.item_unit, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Throws IllegalArgumentException if any of the three ids is missing under root.
         */
        fun bind(root: View) = ItemUnitBinding(
            root,
            ViewCompat.requireViewById(root, R.id.unit_icon_image_view),
            ViewCompat.requireViewById(root, R.id.name_text_view),
            ViewCompat.requireViewById(root, R.id.check_image_view)
        )
    }
}
