/*
 * Wraps an item_promo_unit card with a primary, a secondary and a close button. All three are held
 * as plain View, so any clickable view type in the layout fits.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import com.fleetlogix.quantum.R

/** The views of layout item_promo_unit: a promo card with two buttons and a close button. */
class PromoUnitBinding private constructor(
    val root: View,
    val primaryButton: View,
    val secondaryButton: View,
    val closeButton: View
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PromoUnitBinding {
            val root = inflater.inflate(R.layout.item_promo_unit, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Each of the three ids must exist under root, or requireViewById throws
         * IllegalArgumentException.
         */
        fun bind(root: View) = PromoUnitBinding(
            root,
            ViewCompat.requireViewById(root, R.id.primary_button),
            ViewCompat.requireViewById(root, R.id.secondary_button),
            ViewCompat.requireViewById(root, R.id.close_button)
        )
    }
}
