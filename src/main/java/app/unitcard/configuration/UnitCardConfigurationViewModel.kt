/*
 * Keeps the configuration in one StateFlow that every screen reads and only handleUiEvent changes.
 * load fetches the saved configuration and the units' sensor names in one call and merges both
 * into the state. Every choice goes through save, which updates the state first and then writes
 * the whole state to UserSettingsStore. toggle checks the sensor limit before saving, so a toggle
 * never saves more than MAX_SENSORS sensors.
 */
package app.unitcard.configuration

import androidx.lifecycle.ViewModel
import app.repository.UnitRepository
import app.repository.UserSettingsStore
import app.unitcard.indicators.UiEvent
import app.unitcard.indicators.model.SelectionItem
import com.jalberix.bravaro.domain.entities.UnitCardConfigurationDomain
import id.call
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import sg.FieldValueType

/**
 * The unit card configuration shared by its three screens: Init loads it with the sensors of the
 * units, and each choice is shown at once and saved. No more than [MAX_SENSORS] sensors are taken.
 */
class UnitCardConfigurationViewModel(
    private val sessionStore: UserSettingsStore,
    private val unitRepository: UnitRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(UnitCardConfigState())
    val uiState: StateFlow<UnitCardConfigState> = _uiState.asStateFlow()

    fun handleUiEvent(event: UnitCardConfigEvent) {
        when (event) {
            // UiEvent extends UnitCardConfigEvent, so the section list's events arrive here too. A
            // picked row is only held in state and never saved.
            UiEvent.Init -> load()
            is UiEvent.SelectField -> _uiState.update { it.copy(selectedRow = event.type) }
            is UnitCardConfigEvent.TitleFieldSelected -> save { it.copy(titleField = event.value) }
            is UnitCardConfigEvent.SubtitleFieldSelected -> save { it.copy(subtitleField = event.value) }
            is UnitCardConfigEvent.BottomFieldSelected -> save { it.copy(bottomField = event.value) }
            is UnitCardConfigEvent.ItemToggled -> toggle(event.item)
        }
    }

    private fun load() {
        // If the load fails, only isLoading is reset, and the defaults stay.
        _uiState.update { it.copy(isLoading = true) }
        call {
            // Null names are dropped, duplicates removed and the rest sorted, so [b, a, b, null]
            // becomes [a, b]. A null list from getSensors gives an empty one.
            sessionStore.getUnitCardConfiguration() to
                unitRepository.getSensors().orEmpty().mapNotNull { it.name }.distinct().sorted()
        }.subscribe { result ->
            result.fold({ _uiState.update { it.copy(isLoading = false) } }) { (saved, sensorNames) ->
                _uiState.update {
                    // A saved row name not among FieldValueType values keeps the current value.
                    // Saved indicator ids unknown to CardIndicators are dropped, while saved
                    // sensor names are kept even when no unit reports them.
                    it.copy(
                        titleField = valueOf(saved.title, it.titleField),
                        subtitleField = valueOf(saved.subtitle, it.subtitleField),
                        bottomField = valueOf(saved.bottomRow, it.bottomField),
                        indicators = CardIndicators.all.filter { item -> item.id in saved.indicators },
                        sensors = saved.sensors.map { name -> SelectionItem(name, name, isSensor = true) },
                        availableSensors = sensorNames,
                        isLoading = false
                    )
                }
            }
        }
    }

    private fun toggle(item: SelectionItem) {
        // The branch is chosen on the state as it is now. Each save then applies its change to the
        // latest state.
        val state = _uiState.value
        if (!item.isSensor) {
            // Indicators toggle by id with no limit.
            val chosen = state.indicators.any { it.id == item.id }
            save { it.copy(indicators = if (chosen) it.indicators.filter { i -> i.id != item.id } else it.indicators + item) }
        } else if (state.sensors.any { it.name == item.name }) {
            // Removing a sensor also clears the too-many flag.
            save { it.copy(sensors = it.sensors.filter { s -> s.name != item.name }, isTooManySensors = false) }
        } else if (state.sensors.size >= MAX_SENSORS) {
            _uiState.update { it.copy(isTooManySensors = true) }
        } else {
            // Stored unmarked, because selection works out isSelected from the lists.
            save { it.copy(sensors = it.sensors + item.copy(isSelected = false)) }
        }
    }

    /**
     * Shows the change at once, then saves the whole configuration as it is when the save runs,
     * so the last save leaves the latest one.
     */
    private fun save(change: (UnitCardConfigState) -> UnitCardConfigState) {
        _uiState.update(change)
        call {
            val state = _uiState.value
            // Rows are saved by enum name, which valueOf reads back in load; indicators by id,
            // sensors by name.
            sessionStore.setUnitCardConfiguration(
                UnitCardConfigurationDomain(
                    state.titleField.name,
                    state.subtitleField.name,
                    state.bottomField.name,
                    state.indicators.map { it.id },
                    state.sensors.map { it.name }
                )
            )
        }.execute()
    }

    /**
     * Matches by exact name, so "ADDRESS" gives FieldValueType.ADDRESS; any name that matches none
     * gives default.
     */
    private fun valueOf(name: String, default: FieldValueType) =
        FieldValueType.values().firstOrNull { it.name == name } ?: default

    companion object {
        /**
         * The check is >=, so exactly this many sensors can be chosen.
         */
        const val MAX_SENSORS = 10
    }
}
