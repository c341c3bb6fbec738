/*
 * Wraps the report_result screen, which holds a toolbar, a no-data text and a LinearLayout for the
 * report's tables. inflate creates the screen, and bind resolves the three views by id.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import com.fleetlogix.quantum.R

/** The views of layout report_result: a built report's tables. */
class ReportResultBinding private constructor(
    val root: View,
    val toolbar: Toolbar,
    val noData: TextView,
    val tables: LinearLayout
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ReportResultBinding {
            val root = inflater.inflate(R.layout.report_result, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * tables is only looked up here and receives no children. Any table views are added to it
         * by the caller.
         */
        fun bind(root: View) = ReportResultBinding(
            root,
            ViewCompat.requireViewById(root, R.id.toolbar),
            ViewCompat.requireViewById(root, R.id.no_data),
            ViewCompat.requireViewById(root, R.id.tables)
        )
    }
}
