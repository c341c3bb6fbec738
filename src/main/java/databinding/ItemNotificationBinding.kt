/*
 * Wraps an item_notification row with a check box, a title text and a subtitle text. Unlike most
 * bindings here, it looks views up with findViewById and a not-null assertion. It also binds the
 * view before attaching it.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.fleetlogix.quantum.R

/** The views of layout/item_notification. */
class ItemNotificationBinding private constructor(
    val root: View,
    val checkBox: CheckBox,
    val title: TextView,
    val subtitle: TextView
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemNotificationBinding =
            bind(inflater.inflate(R.layout.item_notification, parent, false)).also {
                if (attachToParent) parent?.addView(it.root)
            }

        /**
         * A missing id yields null, and the !! turns that into a NullPointerException.
         */
        fun bind(view: View) = ItemNotificationBinding(
            view,
            view.findViewById(R.id.check_box)!!,
            view.findViewById(R.id.title)!!,
            view.findViewById(R.id.subtitle)!!
        )
    }
}
