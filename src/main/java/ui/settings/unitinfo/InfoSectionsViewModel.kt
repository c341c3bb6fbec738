/*
 * Keeps the section list for the unit info settings. loadItems fills it once from the use case's
 * stored sections, laid over every InfoSectionType, and onCheckChange updates one entry locally
 * before saving it. A failed load sends NavigateBack through a buffered channel that the screen
 * collects as events.
 */
package ui.settings.unitinfo

import androidx.lifecycle.ViewModel
import app.usecase.TimeFormatUseCase
import com.jalberix.bravaro.data.model.InfoSectionType
import com.jalberix.bravaro.domain.entities.InfoSectionItem
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow

/** What the info sections screen is told to do. */
object InfoSectionsContract {
    sealed class Event {
        object NavigateBack : Event()
    }
}

/**
 * Which sections the unit info screen shows: every known section, as the store keeps it (shown
 * when the store has none yet). A switch saves the section shown or hidden, and the unit card
 * reads it from the store.
 */
class InfoSectionsViewModel(private val setInfoSectionsUseCase: TimeFormatUseCase) : ViewModel() {

    private val items = MutableStateFlow<List<InfoSectionItem>>(emptyList())
    private val eventChannel = Channel<InfoSectionsContract.Event>(Channel.BUFFERED)
    val events: Flow<InfoSectionsContract.Event> = eventChannel.receiveAsFlow()
    /**
     * Stops a second request while the first is still running; a non-empty items list stops a
     * reload after a success.
     */
    private var isLoading = false

    fun getItems(): StateFlow<List<InfoSectionItem>> = items

    /** Loads the sections once; the screen asks on each composition. */
    fun loadItems() {
        if (isLoading || items.value.isNotEmpty()) {
            return
        }
        isLoading = true
        setInfoSectionsUseCase.sections().subscribe { result ->
            isLoading = false
            // Sections missing from the stored list get a new InfoSectionItem(key, true, false),
            // so a successful load gives one entry per section type, in enum order.
            result.fold({ eventChannel.trySend(InfoSectionsContract.Event.NavigateBack) }) { saved ->
                items.value = InfoSectionType.values().map { section ->
                    saved.firstOrNull { it.type == section.key }?.copy() ?: InfoSectionItem(section.key, true, false)
                }
            }
        }
    }

    fun onCheckChange(item: InfoSectionItem) {
        // The local list changes first, so the switch moves at once; the save is started with
        // execute(), and its result is not awaited here.
        items.value = items.value.map { if (it.type == item.type) it.copy(isVisible = item.isVisible) else it }
        setInfoSectionsUseCase.execute(item.type, item.isVisible).execute()
    }
}
