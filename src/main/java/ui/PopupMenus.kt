/*
 * Inflates a menu resource into a popup anchored to a view and shows it, forwarding the picked
 * item to the callback, whose result tells the menu whether the click was handled.
 */
package ui

import android.view.MenuItem
import android.view.View
import androidx.annotation.MenuRes
import androidx.appcompat.widget.PopupMenu

/**
 * Shows the menu [menuRes] under [anchor]; [onItemClick] gets the item picked.
 */
fun showPopupMenu(anchor: View, @MenuRes menuRes: Int, onItemClick: (MenuItem) -> Boolean) {
    PopupMenu(anchor.context, anchor).apply {
        inflate(menuRes)
        setOnMenuItemClickListener { onItemClick(it) }
        show()
    }
}
