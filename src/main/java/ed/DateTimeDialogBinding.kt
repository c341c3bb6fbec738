/*
 * Holds one interval-end picker: its label, switch button, time picker, calendar, and confirm,
 * cancel and dismiss buttons. inflate inflates unattached, adds the root to parent only when
 * attachToParent is true and parent is non-null, then binds.
 */
package ed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CalendarView
import android.widget.TextView
import android.widget.TimePicker
import androidx.core.view.ViewCompat
import com.fleetlogix.quantum.R

/** The views of layout date_time_dialog: the picker of one end of an interval. */
class DateTimeDialogBinding private constructor(
    val root: View,
    val intervalLabel: TextView,
    val switchButton: View,
    val timePicker: TimePicker,
    val datePicker: CalendarView,
    val confirmButton: View,
    val cancelButton: View,
    val dismissButton: View
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): DateTimeDialogBinding {
            val root = inflater.inflate(R.layout.date_time_dialog, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The buttons are typed as plain View, so the layout may use any view class for them. The
         * pickers must be TimePicker and CalendarView, or the assignment throws
         * ClassCastException. A missing id throws IllegalArgumentException.
         */
        fun bind(root: View) = DateTimeDialogBinding(
            root,
            ViewCompat.requireViewById(root, R.id.interval_label),
            ViewCompat.requireViewById(root, R.id.switch_button),
            ViewCompat.requireViewById(root, R.id.time_picker),
            ViewCompat.requireViewById(root, R.id.date_picker),
            ViewCompat.requireViewById(root, R.id.confirm_button),
            ViewCompat.requireViewById(root, R.id.cancel_button),
            ViewCompat.requireViewById(root, R.id.dismiss_button)
        )
    }
}
