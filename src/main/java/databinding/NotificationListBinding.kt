/*
 * Wraps the notification_list screen, which holds a RecyclerView, an empty-state text and a
 * progress bar. bind resolves the views with findViewById and a not-null assertion, and inflate
 * binds before it attaches the root.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fleetlogix.quantum.R

/** The views of layout/notification_list. */
class NotificationListBinding private constructor(
    val root: View,
    val recyclerView: RecyclerView,
    val emptyText: TextView,
    val progressBar: ProgressBar
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): NotificationListBinding =
            bind(inflater.inflate(R.layout.notification_list, parent, false)).also {
                if (attachToParent) parent?.addView(it.root)
            }

        /**
         * Any id missing under view becomes a NullPointerException at the !!.
         */
        fun bind(view: View) = NotificationListBinding(
            view,
            view.findViewById(R.id.recycler_view)!!,
            view.findViewById(R.id.empty_text)!!,
            view.findViewById(R.id.progress_bar)!!
        )
    }
}
