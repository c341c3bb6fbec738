/*
 * Wraps the notifications screen. Its eight child views cover a toolbar, selection controls (a
 * count, a select-all check box and two buttons), tabs, a FrameLayout container and a
 * create-template button. inflate binds the fresh view first and attaches it afterwards, so a
 * failed lookup throws before anything is added to the parent.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.fleetlogix.quantum.R
import com.google.android.material.tabs.TabLayout

/** The views of layout/notifications. */
class NotificationsBinding private constructor(
    val root: View,
    val toolbar: Toolbar,
    val selectedCount: TextView,
    val selectAll: CheckBox,
    val deleteSelected: View,
    val selectForDeletion: View,
    val tabLayout: TabLayout,
    val container: FrameLayout,
    val createNotificationTemplate: View
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): NotificationsBinding =
            bind(inflater.inflate(R.layout.notifications, parent, false)).also {
                if (attachToParent) parent?.addView(it.root)
            }

        /**
         * findViewById returns null for a missing id, and the !! turns that into a
         * NullPointerException.
         */
        fun bind(view: View) = NotificationsBinding(
            view,
            view.findViewById(R.id.toolbar)!!,
            view.findViewById(R.id.selected_count)!!,
            view.findViewById(R.id.select_all)!!,
            view.findViewById(R.id.delete_selected)!!,
            view.findViewById(R.id.select_for_deletion)!!,
            view.findViewById(R.id.tab_layout)!!,
            view.findViewById(R.id.container)!!,
            view.findViewById(R.id.create_notification_template)!!
        )
    }
}
