/*
 * Shows the unit card's sections (title, subtitle, indicators and sensors, bottom row), each with
 * the current choice read from uiState as its subtitle. Tapping a field row first tells the event
 * handler which field is being edited, then opens a selection route shared by those rows. Init is
 * sent once when the screen enters composition, and a loading overlay covers the list while
 * uiState.isLoading is true.
 */
package app.unitcard.indicators

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import com.fleetlogix.quantum.R
import androidx.compose.material.Divider as ListDivider
import theme.AppTheme
import theme.DividerColor
import ui.appbar.AppBar
import ui.loading.LoadingOverlay

@Composable
fun UnitCardSectionListScreen(
    navController: NavController,
    uiState: UiState,
    handleUiEvent: (UiEvent) -> Unit,
    onNavigateBack: () -> Unit,
) {
    val context: Context = LocalContext.current

    // Keyed on Unit, so recomposition does not resend Init; it runs again only if the screen
    // leaves and re-enters composition.
    LaunchedEffect(Unit) {
        handleUiEvent(UiEvent.Init)
    }

    val scaffoldState = rememberScaffoldState()

    Scaffold(
        scaffoldState = scaffoldState,
        topBar = {
            AppBar(
                title = stringResource(R.string.unit_view),
                showNavigationIcon = true,
                onNavigationClick = onNavigateBack
            )
        },
        backgroundColor = AppTheme.colors.background,
    ) { paddingValues ->

        Column(modifier = Modifier.padding(paddingValues)) {

            ListDivider(color = DividerColor)

            // Only UNIT_NAME and DRIVER_NAMES get a label here; any other value shows an empty
            // subtitle.
            SectionItem(
                title = stringResource(R.string.title),
                subtitle = when (uiState.titleValue) {
                    FieldValue.UNIT_NAME -> stringResource(R.string.unit_name)
                    FieldValue.DRIVER_NAMES -> stringResource(R.string.driver_name)
                    else -> ""
                },
                onClick = {
                    handleUiEvent(UiEvent.SelectField(FieldType.TITLE))
                    navController.navigate("screen_field_type_selection")
                }
            )

            SectionItem(
                title = stringResource(R.string.subtitle),
                subtitle = when (uiState.subtitleValue) {
                    FieldValue.UNIT_NAME -> stringResource(R.string.unit_name)
                    FieldValue.DRIVER_NAMES -> stringResource(R.string.driver_name)
                    FieldValue.NONE -> stringResource(R.string.none)
                    FieldValue.ADDRESS -> stringResource(R.string.address)
                    FieldValue.GEO_FENCES -> stringResource(R.string.geofences)
                },
                showDivider = false,
                onClick = {
                    handleUiEvent(UiEvent.SelectField(FieldType.SUBTITLE))
                    navController.navigate("screen_field_type_selection")
                }
            )

            ListDivider(color = DividerColor)

            SectionItem(
                title = stringResource(R.string.indicators_and_sensors),
                subtitle = (uiState.indicators.map { context.getString(it.labelRes) } +
                        uiState.sensors.map { it.name })
                    .joinToString(", "),
                onClick = {
                    navController.navigate("screen_indicator_and_sensor_type_selection")
                }
            )

            ListDivider(color = DividerColor)

            SectionItem(
                title = stringResource(R.string.bottom_row),
                subtitle = when (uiState.bottomRowValue) {
                    FieldValue.NONE -> stringResource(R.string.none)
                    FieldValue.ADDRESS -> stringResource(R.string.address)
                    FieldValue.GEO_FENCES -> stringResource(R.string.geofences)
                    else -> ""
                },
                onClick = {
                    handleUiEvent(UiEvent.SelectField(FieldType.BOTTOM_ROW))
                    navController.navigate("screen_field_type_selection")
                }
            )

        }
        // Declared after the Column, so the overlay draws on top of the still-composed list.
        if (uiState.isLoading) {
            LoadingOverlay()
        }
    }
}
