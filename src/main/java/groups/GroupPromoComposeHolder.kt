/*
 * Draws a unit row with Compose inside the ComposeView the holder was built on. Each bind replaces
 * the view's content with UnitRow for the new unit, with read-only mode read from the presenter at
 * that moment. The menu is built from UNIT_ACTIONS, pairs of a menu item id and a title; the id
 * handed to onUnitAction tells the caller which action was picked, and 0 stands for a tap on the
 * row itself. Items in READ_ONLY_DISABLED still show in read-only mode, but disabled.
 */
package groups

import android.view.ViewGroup
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.recyclerview.widget.RecyclerView
import com.fleetlogix.quantum.R
import expandable.ChildHolder
import lh.UnitModel

/**
 * The row of a unit under an expanded group: a tap on it gives [onUnitAction] the unit with 0, an
 * item of its menu the unit with the item's id (copy coordinates, navigation apps, edit unit, send
 * command, share location, make report; the command and the report not in read-only mode).
 */
class GroupPromoComposeHolder(
    private val composeView: ComposeView,
    private val presenter: GroupsPresenter,
    private val onUnitAction: (UnitModel, Int) -> Unit
) : ChildHolder<UnitModel>(composeView) {

    init {
        // RecyclerView.LayoutParams let the recycler lay the row out at full width, with its
        // height taken from the content.
        composeView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The composition lives on through recycling and is disposed only when the view tree's
        // lifecycle is destroyed.
        composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
    }

    override fun bind(child: UnitModel) {
        // Read once per bind, so a change of mode shows only after the row is bound again.
        val readOnly = presenter.isReadOnlyMode()
        composeView.setContent { UnitRow(child, readOnly) }
    }

    @androidx.compose.runtime.Composable
    private fun UnitRow(unit: UnitModel, readOnly: Boolean) {
        // Opened by the button, closed by dismissing the menu or by picking an item.
        var menuShown by remember { mutableStateOf(false) }
        Row(
            Modifier.fillMaxWidth().clickable { onUnitAction(unit, 0) }.padding(start = 56.dp, end = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(unit.name, Modifier.weight(1f))
            Box {
                IconButton(onClick = { menuShown = true }) {
                    Icon(Icons.Default.MoreVert, stringResource(R.string.more))
                }
                DropdownMenu(expanded = menuShown, onDismissRequest = { menuShown = false }) {
                    UNIT_ACTIONS.forEach { (id, title) ->
                        DropdownMenuItem(
                            onClick = {
                                menuShown = false
                                onUnitAction(unit, id)
                            },
                            enabled = !readOnly || id !in READ_ONLY_DISABLED
                        ) { Text(stringResource(title)) }
                    }
                }
            }
        }
    }

    private companion object {
        /**
         * The list order is the order of the menu items.
         */
        val UNIT_ACTIONS = listOf(
            R.id.copyCoordinates to R.string.copy_coordinates,
            R.id.itemNavigationApps to R.string.navigation_apps,
            R.id.itemEditUnit to R.string.edit_unit,
            R.id.itemSendCommand to R.string.send_command,
            R.id.itemShareLocation to R.string.share_location,
            R.id.itemMakeReport to R.string.make_report
        )
        val READ_ONLY_DISABLED = setOf(R.id.itemSendCommand, R.id.itemMakeReport)
    }
}
