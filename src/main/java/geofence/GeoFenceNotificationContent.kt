/*
 * Fills the shared NotificationForm with the geofence title and one extra field, the geofence
 * picker. The form handles units, going back and the processing status, and hands its state to the
 * field.
 */
package geofence

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.ui.notifications.geofence.GeoFenceNotificationViewModel
import com.fleetlogix.quantum.R
import creation.NotificationProcessingStatus
import notifications.components.NotificationForm
import ui.inputs.SelectableTextField

/** The geofence notification form: a name, units and the geofences to watch. */
@Composable
fun GeoFenceNotificationContent(
    viewModel: GeoFenceNotificationViewModel,
    onUnitsSelectionClick: () -> Unit,
    onGeoFencesSelectionClick: () -> Unit,
    onNavigateBack: () -> Unit,
    onNotificationProcessingStatus: (NotificationProcessingStatus) -> Unit
) {
    // The field lists the chosen names joined with ", ", or shows a prompt when there are none.
    // Its error shows only while state.isGeoFencesError is set.
    NotificationForm(
        viewModel,
        stringResource(R.string.notification_geofences_name),
        onUnitsSelectionClick,
        onNavigateBack,
        onNotificationProcessingStatus
    ) { state ->
        SelectableTextField(
            title = stringResource(R.string.geofences),
            text = state.geoFences.joinToString { it.name }.ifEmpty { stringResource(R.string.select_geofences) },
            isError = state.isGeoFencesError,
            errorText = stringResource(R.string.cant_be_empty),
            enabled = true,
            showErrorText = state.isGeoFencesError,
            isSelector = true,
            onClick = onGeoFencesSelectionClick
        )
    }
}
