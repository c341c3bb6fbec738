/*
 * Lets the user pick a NightMode from a single-choice dialog, preselecting the current mode, and
 * returns the confirmed mode to the caller.
 */
package settings.dialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.fleetlogix.quantum.R
import components.SingleChoiceDialog
import model.NightMode

@Composable
internal fun ThemeChangeDialog(
    nightMode: NightMode,
    onDismissRequest: () -> Unit,
    onPositiveButtonClick: (nightMode: NightMode) -> Unit,
) {
    // Item i is the label of NightMode.values()[i], so preselecting by ordinal and mapping the
    // confirmed position back through values() stay consistent. Confirming position 0 yields the
    // first declared mode.
    SingleChoiceDialog(
        title = stringResource(id = R.string.settings_theme),
        items = NightMode.values().map { stringResource(id = it.labelRes) },
        selectedPosition = nightMode.ordinal,
        positiveButtonTitle = stringResource(id = R.string.ok),
        negativeButtonTitle = stringResource(id = R.string.cancel),
        onSelected = {},
        onDismissRequest = onDismissRequest,
        onPositiveButtonClick = { position -> onPositiveButtonClick(NightMode.values()[position]) },
    )
}
