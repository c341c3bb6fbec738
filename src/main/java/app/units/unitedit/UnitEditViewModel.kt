/*
 * Holds one unit's edit state as a StateFlow that the screen collects. Every screen event goes
 * through handleUiEvent, which rewrites the state. The changed flags are always computed against
 * the snapshot taken by SetUiState, which must arrive first. Save sends only the flagged changes
 * through the repository; the screen is told to leave by the navigation field rather than by a
 * callback.
 */
package app.units.unitedit

import androidx.lifecycle.ViewModel
import app.repository.UnitRepository
import app.units.unitedit.UnitNameValidator.NameValidation
import app.usecase.LogEventUseCase
import com.jalberix.bravaro.domain.entities.AnalyticsEvent
import id.call
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import lh.UnitModel

/**
 * The edit screen of one unit: its name (checked as it is typed) and its icon. Save sends what
 * changed to the server and leaves the screen; Back leaves it without saving.
 */
class UnitEditViewModel(
    private val unitRepository: UnitRepository,
    private val logEventUseCase: LogEventUseCase
) : ViewModel() {

    private val _uiState = MutableStateFlow(UnitEditUiState())
    val uiState: StateFlow<UnitEditUiState> = _uiState.asStateFlow()

    /**
     * Set only by SetUiState; until then save does nothing.
     */
    private var unit: UnitModel? = null

    /** The state the screen opened with: what the changes are measured against. */
    private var opened = UnitEditUiState()

    fun handleUiEvent(event: UnitEditEvent) {
        when (event) {
            is UnitEditEvent.SetUiState -> {
                unit = event.unit
                opened = UnitEditUiState(
                    unitName = event.unit.name,
                    nameValidation = UnitNameValidator.validate(event.unit.name),
                    iconUrl = event.unit.iconUrl.orEmpty()
                )
                // The screen starts from the baseline itself, so every changed flag begins false.
                _uiState.value = opened
            }
            is UnitEditEvent.EnterUnitName -> _uiState.update {
                // Input is cut to 50 characters before validation. The flag compares with the
                // opened name, so typing the name back clears it: opened "Truck", typed "Truck1"
                // gives true, then "Truck" again gives false.
                val name = event.unitName.take(UnitNameValidator.MAX_LENGTH)
                it.copy(
                    unitName = name,
                    nameValidation = UnitNameValidator.validate(name),
                    isNameChanged = name != opened.unitName
                )
            }
            is UnitEditEvent.ChangeIcon -> _uiState.update {
                // Only the address decides whether the icon changed; picking the opened icon again
                // leaves isIconChanged false.
                it.copy(
                    iconUrl = event.url,
                    iconName = event.iconName,
                    isIconRotated = event.isIconRotated,
                    isIconChanged = event.url != opened.iconUrl
                )
            }
            is UnitEditEvent.ChangeIconRotation -> _uiState.update {
                // The opened state never sets a rotation, so it is measured against false: turning
                // rotation on gives true, and turning it off again gives false.
                it.copy(isIconRotated = event.isIconRotated, isUnitChanged = event.isIconRotated != opened.isIconRotated)
            }
            UnitEditEvent.Save -> save()
            UnitEditEvent.Back -> _uiState.update { it.copy(navigation = BackAction.WITHOUT_SAVE) }
        }
    }

    /** The icons of the server's library (image name to address), for [onLoaded]; none when they can't be had. */
    fun loadIcons(onLoaded: (List<Pair<String, String>>) -> Unit) =
        call { unitRepository.getUnitIcons() }.subscribe { result -> onLoaded(result.fold({ emptyList() }, { it })) }

    private fun save() {
        val state = _uiState.value
        // The snapshot above is what gets sent. Edits made while the request runs are not part of
        // this save.
        val unit = unit ?: return
        // isSaving blocks a second tap while a save is running; a name that is SHORT or INCORRECT
        // is never sent.
        if (state.isSaving || state.nameValidation != NameValidation.VALID) {
            return
        }
        _uiState.update { it.copy(isSaving = true) }
        // The name is sent first, then the icon, in one call. A failure of either lands in fold's
        // first branch, which marks the name INCORRECT and allows another save.
        call {
            if (state.isNameChanged) {
                unitRepository.updateUnitName(unit.id, unit.name, state.unitName, null)
            }
            // The icon request is made for a new icon or for a changed rotation, and it carries
            // both the icon name and the rotation.
            if (state.isIconChanged || state.isUnitChanged) {
                unitRepository.updateUnitIcon(unit.id, state.iconName.orEmpty(), state.isIconRotated)
            }
        }.subscribe { result ->
            result.fold(
                { _uiState.update { it.copy(isSaving = false, nameValidation = NameValidation.INCORRECT) } },
                {
                    logEventUseCase.execute(AnalyticsEvent("unit_edit_saved")).execute()
                    // Setting navigation to SAVED is how the screen learns that it may close after
                    // success.
                    _uiState.update { it.copy(isSaving = false, navigation = BackAction.SAVED) }
                }
            )
        }
    }
}
