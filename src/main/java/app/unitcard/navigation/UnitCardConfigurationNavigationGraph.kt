/*
 * Hosts three unit card configuration screens under one navigation host. All three share a single
 * view model, get the same ui state and send their events to the same handler, so a choice made on
 * one screen is still there on the others. The screens move between routes through the shared
 * navController.
 */
package app.unitcard.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable

import app.unitcard.configuration.UnitCardConfigurationViewModel
import app.unitcard.indicators.UnitCardFieldTypeSelectionScreen
import app.unitcard.indicators.UnitCardIndicatorSensorTypeSelectionScreen
import app.unitcard.indicators.UnitCardSectionListScreen

import com.jalberix.bravaro.di.component.daggerViewModel
import com.jalberix.bravaro.presentation.MainActivity

@Composable
fun UnitCardConfigurationNavigationGraph(
    navController: NavHostController,
    onNavigateBack: () -> Unit,
) {
    // The cast works only when the composable is hosted in MainActivity; in any other context it
    // throws ClassCastException.
    val component = (LocalContext.current as MainActivity).getActivityComponent()
    // The view model is created here, outside NavHost, so every route gets the same instance
    // rather than one per destination.
    val viewModel: UnitCardConfigurationViewModel =
        daggerViewModel { component.unitCardConfigurationViewModel() }
    NavHost(
        navController = navController,
        startDestination = "screen_configuration_section_list"
    ) {
        // This is the start destination, and the only screen given onNavigateBack, used to leave
        // the whole graph.
        composable(route = "screen_configuration_section_list") {
            UnitCardSectionListScreen(
                navController = navController,
                uiState = viewModel.uiState.collectAsState().value,
                handleUiEvent = viewModel::handleUiEvent,
                onNavigateBack = onNavigateBack
            )
        }
        // If a route string is renamed, every navigate call that uses it must be changed to match.
        composable(route = "screen_field_type_selection") {
            UnitCardFieldTypeSelectionScreen(
                navController = navController,
                uiState = viewModel.uiState.collectAsState().value,
                handleUiEvent = viewModel::handleUiEvent
            )
        }
        composable(route = "screen_indicator_and_sensor_type_selection") {
            UnitCardIndicatorSensorTypeSelectionScreen(
                navController = navController,
                uiState = viewModel.uiState.collectAsState().value,
                handleUiEvent = viewModel::handleUiEvent
            )
        }
    }
}
