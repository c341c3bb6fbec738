/*
 * Wraps the report screen and exposes its seventeen child views. These are selectors for the
 * template, the item and the orientation with their texts; the start and end date and time texts;
 * a more button; a disable frame; a no-data text; and the build button with its progress bar.
 * inflate creates the screen and passes the root to bind, which looks up each child by id. The
 * constructor takes every view by position, so bind's argument order must match the parameter
 * order. Otherwise, views of the same type, such as the text views, would be swapped without any
 * error.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.fleetlogix.quantum.R

/** The views of layout report: the report parameters screen. */
class ReportBinding private constructor(
    val root: View,
    val templateSelector: View,
    val templateName: TextView,
    val itemSelector: View,
    val itemTypeIcon: ImageView,
    val itemTypeTitle: TextView,
    val itemName: TextView,
    val startDateText: TextView,
    val startTimeText: TextView,
    val endDateText: TextView,
    val endTimeText: TextView,
    val moreButton: View,
    val orientationSelector: View,
    val orientationText: TextView,
    val disableFrame: View,
    val noData: TextView,
    val buildReportButton: Button,
    val reportProgressBar: ProgressBar
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ReportBinding {
            // The parent only supplies layout params, and attaching waits for the next line.
            val root = inflater.inflate(R.layout.report, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * A missing id throws IllegalArgumentException before the binding is built.
         */
        fun bind(root: View) = ReportBinding(
            root,
            ViewCompat.requireViewById(root, R.id.template_selector),
            ViewCompat.requireViewById(root, R.id.template_name),
            ViewCompat.requireViewById(root, R.id.item_selector),
            ViewCompat.requireViewById(root, R.id.item_type_icon),
            ViewCompat.requireViewById(root, R.id.item_type_title),
            ViewCompat.requireViewById(root, R.id.item_name),
            ViewCompat.requireViewById(root, R.id.start_date_text),
            ViewCompat.requireViewById(root, R.id.start_time_text),
            ViewCompat.requireViewById(root, R.id.end_date_text),
            ViewCompat.requireViewById(root, R.id.end_time_text),
            ViewCompat.requireViewById(root, R.id.more_button),
            ViewCompat.requireViewById(root, R.id.orientation_selector),
            ViewCompat.requireViewById(root, R.id.orientation_text),
            ViewCompat.requireViewById(root, R.id.disable_frame),
            ViewCompat.requireViewById(root, R.id.no_data),
            ViewCompat.requireViewById(root, R.id.build_report_button),
            ViewCompat.requireViewById(root, R.id.report_progress_bar)
        )
    }
}
