/*
 * Holds one item_state card: state icon, key icon with its circle, text, count and two stub views.
 * inflate inflates the card unattached, adds it to parent only when asked and parent is non-null,
 * then binds.
 */
package ed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.fleetlogix.quantum.R

/** The views of layout item_state: a unit-state card of the dashboard. */
class StateItemBinding private constructor(
    val root: View,
    val stateIcon: ImageView,
    val keyIconWhiteCircle: View,
    val keyIcon: ImageView,
    val text: TextView,
    val cardTitleStub: View,
    val count: TextView,
    val unitsCountStub: View
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): StateItemBinding {
            val root = inflater.inflate(R.layout.item_state, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Argument order must follow the constructor's fields. The two stub slots and the circle
         * are plain View, so swapping their ids would compile but bind the wrong views. Each
         * missing id throws IllegalArgumentException.
         */
        fun bind(root: View) = StateItemBinding(
            root,
            ViewCompat.requireViewById(root, R.id.state_icon),
            ViewCompat.requireViewById(root, R.id.key_icon_white_circle),
            ViewCompat.requireViewById(root, R.id.key_icon),
            ViewCompat.requireViewById(root, R.id.text),
            ViewCompat.requireViewById(root, R.id.card_title_stub),
            ViewCompat.requireViewById(root, R.id.count),
            ViewCompat.requireViewById(root, R.id.units_count_stub)
        )
    }
}
