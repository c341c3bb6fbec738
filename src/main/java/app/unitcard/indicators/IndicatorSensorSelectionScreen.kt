/*
 * Draws one list of indicator and sensor choices from a SelectionState and hands each tapped item
 * back. The screen keeps no state, so a change shows only when the caller passes a new state. The
 * wrapper builds that state from UnitCardConfigState.selection and turns each tap into an
 * ItemToggled event.
 */
package app.unitcard.indicators

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import app.unitcard.configuration.UnitCardConfigEvent
import app.unitcard.configuration.UnitCardConfigState
import app.unitcard.indicators.IndicatorSensorSelectionSingletons.indicatorsTitleLambda
import app.unitcard.indicators.IndicatorSensorSelectionSingletons.noMoreThanTenSensorsLambda
import app.unitcard.indicators.IndicatorSensorSelectionSingletons.sensorsTitleLambda
import app.unitcard.indicators.IndicatorSensorSelectionSingletons.tooManySensorsLambda
import app.unitcard.indicators.model.SelectionItem
import app.unitcard.indicators.model.SelectionState
import com.fleetlogix.quantum.R
import theme.AppTheme
import ui.list.SelectableTextItem
import ui.appbar.AppBar

/** The indicators and sensors the unit card shows: a tap chooses or drops one. */
object IndicatorSensorSelectionScreen {
    @Composable
    fun content(navController: NavController, state: SelectionState, onItemClick: (SelectionItem) -> Unit) {
        // The back arrow pops the navigation back stack and sends no event.
        Scaffold(
            topBar = {
                AppBar(
                    title = stringResource(R.string.indicators_and_sensors),
                    showNavigationIcon = true,
                    onNavigationClick = { navController.popBackStack() }
                )
            },
            backgroundColor = AppTheme.colors.background
        ) { paddingValues ->
            LazyColumn(contentPadding = paddingValues) {
                // Section headings and notices come from prebuilt lambdas in
                // IndicatorSensorSelectionSingletons.
                item(content = indicatorsTitleLambda)
                // Indicators are labelled by their string resource and sensors by name, since
                // sensors carry no resource.
                items(state.indicators) { item ->
                    SelectableTextItem(stringResource(item.labelRes), "", item.isSelected) { onItemClick(item) }
                }
                item(content = sensorsTitleLambda)
                item { noMoreThanTenSensorsLambda() }
                // The too-many notice shows only while the flag is set; removing a sensor clears
                // it.
                if (state.isTooManySensors) {
                    item(content = tooManySensorsLambda)
                }
                // Lists every available sensor name, with the chosen ones marked.
                items(state.sensors) { item ->
                    SelectableTextItem(item.name, "", item.isSelected) { onItemClick(item) }
                }
            }
        }
    }
}

/** The configuration's indicator and sensor screen. */
@Composable
fun UnitCardIndicatorSensorTypeSelectionScreen(
    navController: NavController,
    uiState: UnitCardConfigState,
    handleUiEvent: (UnitCardConfigEvent) -> Unit
) = IndicatorSensorSelectionScreen.content(navController, uiState.selection) {
    handleUiEvent(UnitCardConfigEvent.ItemToggled(it))
}
