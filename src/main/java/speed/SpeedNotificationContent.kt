/*
 * Compose screen for a speed notification that hands the shared notification form its title and
 * navigation callbacks, then fills the form's body with a range editor for the two speed limits.
 * Each edit of either bound goes to the view model as an intent, and the state the form passes
 * back supplies the shown values and their error flags.
 */
package speed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.ui.notifications.speed.SpeedNotificationViewModel
import com.fleetlogix.quantum.R
import creation.NotificationProcessingStatus
import notifications.components.NotificationForm
import notifications.paraminmessage.HighLimitChanged
import notifications.paraminmessage.LowLimitChanged
import ui.ranges.ValueRangeEditor

/** The speed notification form: a name, units and the allowed speed range. */
@Composable
fun SpeedNotificationContent(
    viewModel: SpeedNotificationViewModel,
    onUnitsSelectionClick: () -> Unit,
    onNavigateBack: () -> Unit,
    onNotificationProcessingStatus: (NotificationProcessingStatus) -> Unit
) {
    // The trailing lambda receives the form's current state on each recomposition, so the editor
    // always shows what the view model last produced.
    NotificationForm(
        viewModel,
        stringResource(R.string.notification_speed_name),
        onUnitsSelectionClick,
        onNavigateBack,
        onNotificationProcessingStatus
    ) { state ->
        ValueRangeEditor(
            title = stringResource(R.string.speed_range),
            fromLabel = stringResource(R.string.from),
            fromValue = state.lowLimit,
            isFromError = state.isLowLimitError,
            onFromChanged = { viewModel.dispatch(LowLimitChanged(it)) },
            toLabel = stringResource(R.string.to),
            toValue = state.highLimit,
            isToError = state.isHighLimitError,
            onToChanged = { viewModel.dispatch(HighLimitChanged(it)) }
        )
    }
}
