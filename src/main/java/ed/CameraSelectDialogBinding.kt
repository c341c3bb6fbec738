/*
 * Holds the camera choice dialog's confirm, cancel and dismiss controls, its radio group and its
 * scroll view. The inflate defaults give a detached root for a dialog.
 */
package ed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioGroup
import android.widget.ScrollView
import com.fleetlogix.quantum.R

/** The views of layout/camera_select_dialog.xml, the camera choice dialog. */
class CameraSelectDialogBinding(
    val root: View,
    val confirmButton: Button,
    val cancelButton: Button,
    val dismissButton: View,
    val radioGroup: RadioGroup,
    val cameraScrollView: ScrollView
) {
    companion object {
        /**
         * With attachToParent true and a null parent, parent!! throws a NullPointerException.
         * View.requireViewById in bind needs API 28 and throws IllegalArgumentException for a
         * missing id.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): CameraSelectDialogBinding =
            bind(inflater.inflate(R.layout.camera_select_dialog, parent, false).also { if (attachToParent) parent!!.addView(it) })

        fun bind(view: View) = CameraSelectDialogBinding(
            view,
            view.requireViewById(R.id.confirm_button),
            view.requireViewById(R.id.cancel_button),
            view.requireViewById(R.id.dismiss_button),
            view.requireViewById(R.id.radio_group),
            view.requireViewById(R.id.camera_scroll_view)
        )
    }
}
