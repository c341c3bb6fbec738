/*
 * Lists the root shell's navigation items and forwards a tap to RootController.openTab by the
 * item's id.
 */
package menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import com.bluelinelabs.conductor.Controller
import root.RootController

/**
 * The menu tab: the root shell's navigation items (all but the menu itself) as a list; tapping one
 * opens its tab through [RootController].
 */
class MenuController : Controller() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        val root = parentController as? RootController
        // Id 8 is the menu tab itself, so it is left out. Without a RootController parent the list
        // is empty.
        val items = root?.menuItems.orEmpty().filter { it.id != 8 }
        return ListView(inflater.context).apply {
            adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, items.map { context.getString(it.title) })
            // The adapter is built from items in the same order, so the clicked position indexes
            // the same item.
            setOnItemClickListener { _, _, position, _ -> root?.openTab(items[position].id) }
        }
    }
}
