/*
 * The picker reads everything from the view model's state flow: the geofences, the ids selected
 * and a loading flag. A row tap calls toggle, and a row shows as selected when its id is in
 * state.selected, so the new state redraws it. The app bar's action hides the keyboard and hands
 * selectedGeoFences() to the caller, and the navigation icon presses back through the dispatcher.
 */
package geofenceselection

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.res.stringResource
import app.ui.notifications.geofences.GeofencePickerViewModel
import com.fleetlogix.quantum.R
import geofence.GeoFenceSelectionModel
import theme.AppTheme
import ui.appbar.AppBar
import ui.list.SelectableIconItem
import ui.loading.LoadingOverlay

/** The geofence picker: a tap chooses a geofence or not; the check mark hands the choice back. */
@Composable
fun GeoFenceSelectionContent(
    viewModel: GeofencePickerViewModel,
    onSelectedGeoFences: (List<GeoFenceSelectionModel.GeoFence>) -> Unit,
    onHideKeyBoard: () -> Unit
) {
    val state by viewModel.state.collectAsState()
    // Null when no dispatcher owner is provided; then the back arrow does nothing.
    val back = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    Scaffold(
        backgroundColor = AppTheme.colors.screenBackground,
        topBar = {
            AppBar(
                title = stringResource(R.string.select_geofences),
                showNavigationIcon = true,
                showActions = true,
                onActionClick = {
                    onHideKeyBoard()
                    onSelectedGeoFences(viewModel.selectedGeoFences())
                },
                onNavigationClick = { back?.onBackPressed() }
            )
        }
    ) { paddingValues ->
        LazyColumn(modifier = Modifier.padding(paddingValues)) {
            // Rows are keyed by id so they keep their identity as the list changes; LazyColumn
            // throws when two items share a key.
            items(state.geoFences, key = { it.id }) { geoFence ->
                SelectableIconItem({}, geoFence.name, geoFence.id in state.selected) { viewModel.toggle(geoFence) }
            }
        }
        // Shown in the content after the list whenever state.isLoading is true.
        if (state.isLoading) LoadingOverlay()
    }
}
