/*
 * Wraps the orientation_picker layout, which has a dismiss button and two radio buttons for
 * portrait and landscape. inflate creates it, and bind resolves the three views by id.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.core.view.ViewCompat
import com.fleetlogix.quantum.R

/** The views of layout orientation_picker: the report orientation chooser. */
class OrientationPickerBinding private constructor(
    val root: View,
    val dismissButton: View,
    val portraitButton: RadioButton,
    val landscapeButton: RadioButton
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): OrientationPickerBinding {
            val root = inflater.inflate(R.layout.orientation_picker, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Only looks up the buttons. It sets no listeners and no checked state, which stay with
         * the layout and the caller.
         */
        fun bind(root: View) = OrientationPickerBinding(
            root,
            ViewCompat.requireViewById(root, R.id.dismiss_button),
            ViewCompat.requireViewById(root, R.id.portrait_button),
            ViewCompat.requireViewById(root, R.id.landscape_button)
        )
    }
}
