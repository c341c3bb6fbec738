/*
 * Tests UnitCardConfigurationViewModel, with the settings store and the unit repository built from
 * the Fake helper and its recorded calls. The store holds a saved configuration and the repository
 * lists the sensors. Each test first runs init(), which sends Init and waits until loading ends,
 * and then sends events and reads uiState directly. The tests expect a saved value to be reflected
 * in the state, a change to be written back to the store, and no more than ten sensors to be kept.
 */
package app.unitcard

import app.repository.UnitRepository
import app.repository.UserSettingsStore
import app.settings.Fake
import app.settings.awaitUntil
import app.unitcard.configuration.UnitCardConfigEvent
import app.unitcard.configuration.UnitCardConfigurationViewModel
import app.unitcard.indicators.FieldType
import app.unitcard.indicators.UiEvent
import com.jalberix.bravaro.domain.entities.Sensor
import com.jalberix.bravaro.domain.entities.UnitCardConfigurationDomain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sg.FieldValueType

@RunWith(RobolectricTestRunner::class)
class UnitCardConfigurationViewModelTest {

    /**
     * Every sensor gets the same fixed fields and differs only in its name.
     */
    private fun sensor(name: String) = Sensor(1, 1, name, null, null, null, 0, null, null, null, null, null, false, emptyList(), 0)

    /**
     * The saved configuration has DRIVER_NAMES as the title, ADDRESS as the subtitle, NONE as the
     * bottom row, the indicator "speed" and the sensor "S0".
     */
    private val store = Fake(
        mutableMapOf("getUnitCardConfiguration" to UnitCardConfigurationDomain("DRIVER_NAMES", "ADDRESS", "NONE", listOf("speed"), listOf("S0")))
    )
    /**
     * The repository gives S0 to S11 plus a second S0, 13 entries in all. The first test expects
     * 12 available sensors, so the repeated name is counted once.
     */
    private val units = Fake(mutableMapOf("getSensors" to (0..11).map { sensor("S$it") } + sensor("S0")))
    private val viewModel = UnitCardConfigurationViewModel(store.of<UserSettingsStore>(), units.of<UnitRepository>())

    private fun init() {
        viewModel.handleUiEvent(UiEvent.Init)
        // Loading runs off the calling thread, so the state is read only after isLoading clears.
        awaitUntil { !viewModel.uiState.value.isLoading }
    }

    @Test
    fun theListShowsTheSavedValuesAndEachChoiceIsShownAndSaved() {
        init()
        val state = viewModel.uiState.value
        assertEquals(FieldValueType.DRIVER_NAMES, state.titleValue)
        assertEquals(FieldValueType.ADDRESS, state.subtitleValue)
        assertEquals(FieldValueType.NONE, state.bottomRowValue)
        assertEquals(listOf("speed"), state.indicators.map { it.id })
        assertEquals(12, state.availableSensors.size)

        // The row and its new value appear in uiState right after the events are sent. The save
        // reaches the store later, so the test waits for it.
        viewModel.handleUiEvent(UiEvent.SelectField(FieldType.BOTTOM_ROW))
        viewModel.handleUiEvent(UnitCardConfigEvent.BottomFieldSelected(FieldValueType.GEO_FENCES))
        assertEquals(FieldType.BOTTOM_ROW, viewModel.uiState.value.selectedRow)
        assertEquals(FieldValueType.GEO_FENCES, viewModel.uiState.value.bottomRowValue)
        awaitUntil { store.called("setUnitCardConfiguration").isNotEmpty() }
        // The save must be the only one, and its argument must equal the saved configuration with
        // only the bottom row changed to GEO_FENCES.
        assertEquals(
            "setUnitCardConfiguration(${UnitCardConfigurationDomain("DRIVER_NAMES", "ADDRESS", "GEO_FENCES", listOf("speed"), listOf("S0"))})",
            store.called("setUnitCardConfiguration").single()
        )
    }

    @Test
    fun noMoreThanTenSensorsAreTakenAndDroppingOneClearsTheNotice() {
        init()
        // Every listed sensor except the first is toggled. The state then keeps exactly ten
        // sensors selected and raises isTooManySensors.
        viewModel.uiState.value.selection.sensors.drop(1).forEach { viewModel.handleUiEvent(UnitCardConfigEvent.ItemToggled(it)) }
        val state = viewModel.uiState.value
        assertEquals(10, state.sensors.size)
        assertTrue(state.isTooManySensors)
        assertEquals(10, state.selection.sensors.count { it.isSelected })

        // Dropping one sensor brings the count to 9, and the notice clears.
        viewModel.handleUiEvent(UnitCardConfigEvent.ItemToggled(state.selection.sensors.first()))
        assertEquals(9, viewModel.uiState.value.sensors.size)
        assertFalse(viewModel.uiState.value.isTooManySensors)

        // Indicators use the same toggle event. Dropping "speed" leaves no indicators.
        val speed = state.selection.indicators.first { it.id == "speed" }
        viewModel.handleUiEvent(UnitCardConfigEvent.ItemToggled(speed))
        assertTrue(viewModel.uiState.value.indicators.isEmpty())
    }
}
