/*
 * Tests UnitNameValidator and UnitEditViewModel, with the unit repository built from the Fake
 * helper. Every test starts from a view model set to unit 201, named "Truck 01", with the icon
 * "/icon/201". Events are sent through handleUiEvent, and uiState is read straight after them,
 * except after Save, whose result arrives later. units.calls logs each repository call as
 * "name(args)". One test puts an exception in units.answers for updateUnitName to have the rename
 * refused.
 */
package app.units.unitedit

import app.repository.AnalyticsTracker
import app.repository.UnitRepository
import app.settings.Fake
import app.settings.awaitUntil
import app.units.unitedit.UnitNameValidator.NameValidation
import app.usecase.LogEventUseCase
import lh.UnitModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UnitEditViewModelTest {

    /**
     * The repository's calls are checked in the save tests.
     */
    private val units = Fake()
    private val viewModel = UnitEditViewModel(units.of<UnitRepository>(), LogEventUseCase(Fake().of<AnalyticsTracker>())).apply {
        handleUiEvent(UnitEditEvent.SetUiState(UnitModel(201, "Truck 01", iconUrl = "/icon/201")))
    }

    /**
     * This returns the state right after the event, so name handling is expected to take effect at
     * once.
     */
    private fun enter(name: String): UnitEditUiState {
        viewModel.handleUiEvent(UnitEditEvent.EnterUnitName(name))
        return viewModel.uiState.value
    }

    @Test
    fun namesAreShortUnder4AndIncorrectWithEdgeSpacesOrForbiddenCharacters() {
        // Three characters are short and four are valid. Fifty characters are valid and fifty-one
        // are incorrect.
        assertEquals(NameValidation.SHORT, UnitNameValidator.validate("abc"))
        assertEquals(NameValidation.VALID, UnitNameValidator.validate("abcd"))
        assertEquals(NameValidation.VALID, UnitNameValidator.validate("x".repeat(50)))
        assertEquals(NameValidation.INCORRECT, UnitNameValidator.validate("x".repeat(51)))
        // A leading or trailing space, a quote, a brace, a backslash or a newline makes a name
        // incorrect. The input is used as the assertion message so a failure names it.
        listOf(" Truck", "Truck ", "Tr\"uck", "Tr{uck", "Tr\\uck", "Tr\nuck").forEach {
            assertEquals(it, NameValidation.INCORRECT, UnitNameValidator.validate(it))
        }
        // Typing stops at 50 characters.
        assertEquals(50, enter("y".repeat(60)).unitName.length)
    }

    @Test
    fun saveIsOfferedOnlyWhileSomethingDiffersFromTheOpenedUnit() {
        // isNameChanged compares with the opened name, so typing "Truck 01" again clears it.
        assertFalse(viewModel.uiState.value.isNameChanged)
        assertTrue(enter("Truck 02").isNameChanged)
        assertFalse(enter("Truck 01").isNameChanged)
        viewModel.handleUiEvent(UnitEditEvent.ChangeIcon("/lib/car.png", "car", false))
        assertTrue(viewModel.uiState.value.isIconChanged)
        // isUnitChanged follows the rotation step by step: it is true after rotation is turned on
        // and false after it is turned off again.
        viewModel.handleUiEvent(UnitEditEvent.ChangeIconRotation(true))
        assertTrue(viewModel.uiState.value.isUnitChanged)
        viewModel.handleUiEvent(UnitEditEvent.ChangeIconRotation(false))
        assertFalse(viewModel.uiState.value.isUnitChanged)
    }

    @Test
    fun saveSendsWhatChangedAndLeavesButAnInvalidNameStaysAndBackLeavesWithoutSaving() {
        // "Tr" is too short, so Save neither navigates nor calls the repository.
        enter("Tr")
        viewModel.handleUiEvent(UnitEditEvent.Save)
        assertEquals(null, viewModel.uiState.value.navigation)
        assertTrue(units.calls.isEmpty())

        enter("Truck 07")
        viewModel.handleUiEvent(UnitEditEvent.ChangeIcon("/lib/van.png", "van", true))
        viewModel.handleUiEvent(UnitEditEvent.Save)
        awaitUntil { viewModel.uiState.value.navigation != null }
        assertEquals(BackAction.SAVED, viewModel.uiState.value.navigation)
        // The rename sends the id, the old name and the new name, and then the icon change is sent
        // with its name and rotation flag, in that order.
        assertEquals(listOf("updateUnitName(201, Truck 01, Truck 07, null)", "updateUnitIcon(201, van, true)"), units.calls)

        // Back after a save replaces the navigation with WITHOUT_SAVE.
        viewModel.handleUiEvent(UnitEditEvent.Back)
        assertEquals(BackAction.WITHOUT_SAVE, viewModel.uiState.value.navigation)
    }

    @Test
    fun aRefusedRenameKeepsTheScreenWithTheNameMarkedIncorrect() {
        // The repository answers updateUnitName with this exception, so the save fails.
        units.answers["updateUnitName"] = IllegalStateException("bad name")
        enter("Truck 07")
        viewModel.handleUiEvent(UnitEditEvent.Save)
        // A failed save ends with isSaving cleared. The name is marked incorrect and the screen
        // stays, since navigation is still null.
        awaitUntil { !viewModel.uiState.value.isSaving }
        assertEquals(NameValidation.INCORRECT, viewModel.uiState.value.nameValidation)
        assertEquals(null, viewModel.uiState.value.navigation)
    }
}
