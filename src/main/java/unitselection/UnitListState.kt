/*
 * Holds the state of one picker tab and draws its items in a lazy list, with the loading overlay
 * on top while isLoading. The row events SelectItem and UnselectItem carry the item to add to or
 * drop from selected.
 */
package unitselection

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import model.UnitItem
import ui.loading.LoadingOverlay

/** A tab of the unit picker: its items and the chosen ones. */
data class UnitListState(
    val items: List<UnitItem> = emptyList(),
    val selected: Set<UnitItem> = emptySet(),
    val isLoading: Boolean = false
)

sealed class UnitListUiEvent {
    data class SelectItem(val item: UnitItem) : UnitListUiEvent()

    data class UnselectItem(val item: UnitItem) : UnitListUiEvent()
}

/** A tab of the picker: its title and its page. */
class TabItem(val title: String, val content: @Composable () -> Unit)

/** The items of [state], each drawn by [itemContent]; its rows send their events to [handler]. */
@Composable
fun SelectableItemList(
    state: UnitListState,
    handler: (event: UnitListUiEvent) -> Unit,
    itemContent: @Composable (UnitItem) -> Unit
) {
    LazyColumn {
        // Items are keyed by id, so ids must be unique within the list, or the lazy list throws.
        items(state.items, key = { it.id }) { itemContent(it) }
    }
    if (state.isLoading) LoadingOverlay()
}
