/*
 * Shows a single-choice dialog over every AutoLock value and hands the confirmed value to the
 * caller, preselecting the current one.
 */
package settings.dialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.fleetlogix.quantum.R
import components.SingleChoiceDialog
import model.AutoLock

@Composable
internal fun AutoLockChangeDialog(
    autoLock: AutoLock,
    onDismissRequest: () -> Unit,
    onPositiveButtonClick: (autoLock: AutoLock) -> Unit,
) {
    // Rows follow AutoLock declaration order, so ordinal and values() index agree: confirming
    // position 2 yields AutoLock.values()[2]. onSelected is empty, so only the confirmed position
    // reaches the caller.
    SingleChoiceDialog(
        title = stringResource(id = R.string.settings_autolock),
        items = AutoLock.values().map { stringResource(id = it.labelRes) },
        selectedPosition = autoLock.ordinal,
        positiveButtonTitle = stringResource(id = R.string.ok),
        negativeButtonTitle = stringResource(id = R.string.cancel),
        onSelected = {},
        onDismissRequest = onDismissRequest,
        onPositiveButtonClick = { position -> onPositiveButtonClick(AutoLock.values()[position]) },
    )
}
