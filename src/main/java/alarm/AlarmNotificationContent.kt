/*
 * Shows the alarm notification form by handing the shared NotificationForm the view model, the
 * localised alarm name and the three callbacks unchanged, so all the form's behaviour lives in
 * NotificationForm.
 */
package alarm

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.ui.notifications.alarm.AlarmNotificationViewModel
import com.fleetlogix.quantum.R
import creation.NotificationProcessingStatus
import notifications.components.NotificationForm

/** The alarm (SOS) notification form: a name and units. */
@Composable
fun AlarmNotificationContent(
    viewModel: AlarmNotificationViewModel,
    onUnitsSelectionClick: () -> Unit,
    onNavigateBack: () -> Unit,
    onNotificationProcessingStatus: (NotificationProcessingStatus) -> Unit
) {
    // stringResource reads the text for the current configuration, so the name follows a language
    // change on recomposition.
    NotificationForm(
        viewModel,
        stringResource(R.string.notification_alarm_name),
        onUnitsSelectionClick,
        onNavigateBack,
        onNotificationProcessingStatus
    )
}
