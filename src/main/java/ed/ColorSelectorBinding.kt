/*
 * Inflates the color_selector merge layout straight into parent and binds the six colour buttons
 * from there. The returned root is parent itself, not a separate view.
 */
package ed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import com.fleetlogix.quantum.R

/** The views of layout color_selector (a merge: its buttons become children of the parent). */
class ColorSelectorBinding private constructor(
    val root: View,
    val blueButton: View,
    val purpleButton: View,
    val redButton: View,
    val greenButton: View,
    val brownButton: View,
    val orangeButton: View
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): ColorSelectorBinding {
            // The two-argument inflate attaches to parent. A merge layout requires this: it has no
            // root of its own, and inflating it without a parent throws.
            inflater.inflate(R.layout.color_selector, parent)
            // Binding parent means the ids are searched through parent's whole subtree, so the
            // first match for each id in that tree is the one bound.
            return bind(parent)
        }

        fun bind(root: View) = ColorSelectorBinding(
            root,
            ViewCompat.requireViewById(root, R.id.blueButton),
            ViewCompat.requireViewById(root, R.id.purpleButton),
            ViewCompat.requireViewById(root, R.id.redButton),
            ViewCompat.requireViewById(root, R.id.greenButton),
            ViewCompat.requireViewById(root, R.id.brownButton),
            ViewCompat.requireViewById(root, R.id.orangeButton)
        )
    }
}
