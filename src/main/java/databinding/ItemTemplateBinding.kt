/*
 * Wraps an item_template row, a name text and a check image. inflate creates the row, and bind
 * resolves both views by id.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.fleetlogix.quantum.R

/** The views of layout item_template: a row of the report template picker. */
class ItemTemplateBinding private constructor(
    val root: View,
    val nameTextView: TextView,
    val checkImageView: ImageView
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemTemplateBinding {
            val root = inflater.inflate(R.layout.item_template, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * An absent id makes requireViewById throw IllegalArgumentException, so a wrong layout
         * fails at bind time instead of later.
         */
        fun bind(root: View) = ItemTemplateBinding(
            root,
            ViewCompat.requireViewById(root, R.id.name_text_view),
            ViewCompat.requireViewById(root, R.id.check_image_view)
        )
    }
}
