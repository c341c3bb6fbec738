/*
 * Builds a popup from the group menu resource, enables each item by its flag, and shows it at the
 * anchor.
 */
package menu

import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.PopupMenu
import com.fleetlogix.quantum.R

/** The popup menus of list rows. */
object MenuHelper {
    /**
     * A group's menu at [anchor]: send command, share location and make report, each enabled by
     * its flag; [listener] gets the item picked.
     */
    fun showMenu(
        anchor: View,
        sendCommandEnabled: Boolean,
        shareLocationEnabled: Boolean,
        makeReportEnabled: Boolean,
        listener: (MenuItem?) -> Boolean
    ) {
        val popup = PopupMenu(anchor.context, anchor)
        popup.inflate(R.menu.group_menu)
        // A disabled item stays visible but cannot be picked, so the listener hears only enabled
        // items.
        popup.menu.findItem(R.id.itemSendCommand).isEnabled = sendCommandEnabled
        popup.menu.findItem(R.id.itemShareLocation).isEnabled = shareLocationEnabled
        popup.menu.findItem(R.id.itemMakeReport).isEnabled = makeReportEnabled
        // The listener's Boolean tells PopupMenu whether the click was handled.
        popup.setOnMenuItemClickListener { listener(it) }
        popup.show()
    }
}
