/*
 * Asks a titleless yes/no question with a ConfirmDialog whose message comes from a string
 * resource. The dismiss, positive and negative callbacks pass through unchanged, so the caller
 * alone decides what each answer does.
 */
package settings.dialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.fleetlogix.quantum.R
import components.ConfirmDialog

@Composable
internal fun PushNotificationDuplicationAvoidanceDialog(
    onDismissRequest: () -> Unit,
    onPositiveButtonClick: () -> Unit,
    onNegativeButtonClick: () -> Unit,
) {
    ConfirmDialog(
        title = null,
        message = stringResource(id = R.string.remove_remote_apps_body),
        positiveButtonTitle = stringResource(id = R.string.yes),
        negativeButtonTitle = stringResource(id = R.string.no),
        onDismissRequest = onDismissRequest,
        onPositiveButtonClick = onPositiveButtonClick,
        onNegativeButtonClick = onNegativeButtonClick,
    )
}
