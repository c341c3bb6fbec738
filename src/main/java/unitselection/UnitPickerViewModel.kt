/*
 * Subclasses supply loadItems and may override isChosen. initFromNotificationTemplate loads once
 * per template instance, and handleUiEvent edits the selected set in the single state flow the tab
 * observes.
 */
package unitselection

import androidx.lifecycle.ViewModel
import com.jalberix.bravaro.domain.entities.NotificationTemplate
import id.UseCaseCall
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import model.UnitItem

/**
 * A tab of the unit picker: it loads its items once for the template the flow edits, with the
 * items the template names already chosen, and keeps the user's choice until [clearState].
 */
abstract class UnitPickerViewModel : ViewModel() {

    private val mutableState = MutableStateFlow(UnitListState())
    val state: StateFlow<UnitListState> = mutableState.asStateFlow()

    private var template: NotificationTemplate? = null

    protected abstract fun loadItems(): UseCaseCall<List<UnitItem>>

    /** Whether [item] is chosen when the picker opens for [template]. */
    protected open fun isChosen(template: NotificationTemplate, item: UnitItem) = false

    fun initFromNotificationTemplate(notificationTemplate: NotificationTemplate) {
        // The check uses identity, not equality: calling again with the same instance keeps the
        // current list and choice, while an equal copy reloads.
        if (template === notificationTemplate) return
        template = notificationTemplate
        mutableState.value = UnitListState(isLoading = true)
        loadItems().subscribe { result ->
            if (template !== notificationTemplate) return@subscribe
            // On failure only the spinner stops, and the list stays empty. On success the chosen
            // set is rebuilt from isChosen, replacing any taps made earlier.
            result.fold(
                { mutableState.update { it.copy(isLoading = false) } },
                { items -> mutableState.value = UnitListState(items, items.filter { isChosen(notificationTemplate, it) }.toSet()) }
            )
        }
    }

    fun handleUiEvent(event: UnitListUiEvent) {
        when (event) {
            is UnitListUiEvent.SelectItem -> mutableState.update { it.copy(selected = it.selected + event.item) }
            is UnitListUiEvent.UnselectItem -> mutableState.update { it.copy(selected = it.selected - event.item) }
        }
    }

    /** Forgets the items and the choice, so the next opening loads them again. */
    fun clearState() {
        template = null
        mutableState.value = UnitListState()
    }
}
