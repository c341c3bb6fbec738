/*
 * Renders a single-choice screen that picks which value fills one row of a unit card: the title,
 * the subtitle or the bottom row, as given by uiState.selectedRow. That same selectedRow sets both
 * the app bar title and which group of radio items is shown, so the heading and the options always
 * match. Each item marks itself selected by comparing its value with the state field for that row.
 * A click sends the matching event through handleUiEvent and then pops the back stack, so one
 * choice closes the screen. All selection state lives in uiState; the screen holds only its
 * remembered scaffold state.
 */
package app.unitcard.indicators

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import com.fleetlogix.quantum.R
import sg.FieldValueType
import app.unitcard.configuration.UnitCardConfigEvent
import app.unitcard.configuration.UnitCardConfigState
import ui.appbar.AppBar
import androidx.compose.material.Divider
import ui.radio.RadioItem
import theme.AppTheme
import theme.DividerColor

/**
 * Stateless apart from the scaffold: the caller owns uiState, and each click hands exactly one
 * event to handleUiEvent before navigating back.
 */
@Composable
fun UnitCardFieldTypeSelectionScreen(
    navController: NavController,
    uiState: UnitCardConfigState,
    handleUiEvent: (UnitCardConfigEvent) -> Unit
) {
    // Remembered so the same scaffold state survives recomposition; nothing else on this screen
    // reads it.
    val scaffoldState = rememberScaffoldState()
    Scaffold(
        modifier = Modifier,
        scaffoldState = scaffoldState,
        topBar = {
            val title = when (uiState.selectedRow) {
                FieldType.TITLE -> stringResource(R.string.title)
                FieldType.SUBTITLE -> stringResource(R.string.subtitle)
                FieldType.BOTTOM_ROW -> stringResource(R.string.bottom_row)
            }
            AppBar(
                title = title,
                showNavigationIcon = true,
                onNavigationClick = { navController.popBackStack() },
            )
        },
        backgroundColor = AppTheme.colors.background
    ) { innerPadding ->
        Column(
            modifier = Modifier.padding(innerPadding)
        ) {
            Divider(color = DividerColor)
            // Picks the option group from the same selectedRow as the title above. Items appear in
            // the order they are written.
            when (uiState.selectedRow) {
                // The title offers only two values and no NONE, so the title row cannot be cleared
                // from this screen.
                FieldType.TITLE -> {
                    RadioItem(
                        text = stringResource(R.string.unit_name),
                        selected = uiState.titleField == FieldValueType.UNIT_NAME,
                        onClick = {
                            handleUiEvent(UnitCardConfigEvent.TitleFieldSelected(FieldValueType.UNIT_NAME))
                            navController.popBackStack()
                        }
                    )
                    RadioItem(
                        text = stringResource(R.string.driver_name),
                        selected = uiState.titleField == FieldValueType.DRIVER_NAMES,
                        onClick = {
                            handleUiEvent(UnitCardConfigEvent.TitleFieldSelected(FieldValueType.DRIVER_NAMES))
                            navController.popBackStack()
                        }
                    )
                }

                // The subtitle can hold either value the title can, so it may repeat the title;
                // nothing here checks for that.
                FieldType.SUBTITLE -> {
                    // If subtitleField holds a value none of these five items offers, every item
                    // shows as unselected.
                    RadioItem(
                        text = stringResource(R.string.none),
                        selected = uiState.subtitleField == FieldValueType.NONE,
                        onClick = {
                            handleUiEvent(UnitCardConfigEvent.SubtitleFieldSelected(FieldValueType.NONE))
                            navController.popBackStack()
                        }
                    )
                    RadioItem(
                        text = stringResource(R.string.driver_name),
                        selected = uiState.subtitleField == FieldValueType.DRIVER_NAMES,
                        onClick = {
                            handleUiEvent(UnitCardConfigEvent.SubtitleFieldSelected(FieldValueType.DRIVER_NAMES))
                            navController.popBackStack()
                        }
                    )
                    RadioItem(
                        text = stringResource(R.string.unit_name),
                        selected = uiState.subtitleField == FieldValueType.UNIT_NAME,
                        onClick = {
                            handleUiEvent(UnitCardConfigEvent.SubtitleFieldSelected(FieldValueType.UNIT_NAME))
                            navController.popBackStack()
                        }
                    )
                    // For example, if subtitleField is ADDRESS, only this item is marked selected,
                    // and tapping Geofences sends SubtitleFieldSelected(GEO_FENCES) and closes the
                    // screen.
                    RadioItem(
                        text = stringResource(R.string.address),
                        selected = uiState.subtitleField == FieldValueType.ADDRESS,
                        onClick = {
                            handleUiEvent(UnitCardConfigEvent.SubtitleFieldSelected(FieldValueType.ADDRESS))
                            navController.popBackStack()
                        }
                    )
                    RadioItem(
                        text = stringResource(R.string.geofences),
                        selected = uiState.subtitleField == FieldValueType.GEO_FENCES,
                        onClick = {
                            handleUiEvent(UnitCardConfigEvent.SubtitleFieldSelected(FieldValueType.GEO_FENCES))
                            navController.popBackStack()
                        }
                    )
                }

                // The bottom row offers NONE, ADDRESS and GEO_FENCES only, so neither name value
                // can be chosen for it here.
                FieldType.BOTTOM_ROW -> {
                    RadioItem(
                        text = stringResource(R.string.none),
                        selected = uiState.bottomField == FieldValueType.NONE,
                        onClick = {
                            handleUiEvent(UnitCardConfigEvent.BottomFieldSelected(FieldValueType.NONE))
                            navController.popBackStack()
                        }
                    )
                    RadioItem(
                        text = stringResource(R.string.address),
                        selected = uiState.bottomField == FieldValueType.ADDRESS,
                        onClick = {
                            handleUiEvent(UnitCardConfigEvent.BottomFieldSelected(FieldValueType.ADDRESS))
                            navController.popBackStack()
                        }
                    )
                    // This is the last option for the bottom row; it follows the same
                    // send-then-pop order as every other item.
                    RadioItem(
                        text = stringResource(R.string.geofences),
                        selected = uiState.bottomField == FieldValueType.GEO_FENCES,
                        onClick = {
                            handleUiEvent(UnitCardConfigEvent.BottomFieldSelected(FieldValueType.GEO_FENCES))
                            navController.popBackStack()
                        }
                    )
                }
            }
        }
    }
}
