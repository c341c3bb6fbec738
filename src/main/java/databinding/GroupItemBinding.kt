/*
 * Wraps an item_group row, which has a more button, an arrow image, title and units texts, and an
 * IconImageView. Unlike the sibling bindings, this one keeps the root private and exposes it
 * through getRoot, while the child views stay public fields.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.fleetlogix.quantum.R
import com.jalberix.bravaro.presentation.support.views.IconImageView

/** The views of layout item_group: a group's row. */
class GroupItemBinding private constructor(
    private val rootView: View,
    val moreButton: View,
    val arrowImage: ImageView,
    val titleText: TextView,
    val unitsText: TextView,
    val groupIcon: IconImageView
) {
    /**
     * Returns the same view that bind received, whether it came from inflate or from the caller.
     */
    fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): GroupItemBinding {
            val root = inflater.inflate(R.layout.item_group, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Each lookup throws IllegalArgumentException if its id is absent under root.
         */
        fun bind(root: View) = GroupItemBinding(
            root,
            ViewCompat.requireViewById(root, R.id.more_button),
            ViewCompat.requireViewById(root, R.id.arrow_image),
            ViewCompat.requireViewById(root, R.id.title_text),
            ViewCompat.requireViewById(root, R.id.units_text),
            ViewCompat.requireViewById(root, R.id.group_icon)
        )
    }
}
