/*
 * Shows a single-choice dialog over every Ringtone value, tells the RingtoneManager about each row
 * chosen, and hands the confirmed Ringtone to the caller. Positions map to values by declaration
 * order, so the ordinal and the values() index must stay aligned.
 */
package settings.dialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.fleetlogix.quantum.R
import components.SingleChoiceDialog
import model.Ringtone
import sound.RingtoneManager

@Composable
internal fun RingtoneChangeDialog(
    ringtone: Ringtone,
    ringtoneManager: RingtoneManager,
    onDismissRequest: () -> Unit,
    onPositiveButtonClick: (ringtone: Ringtone) -> Unit,
) {
    // Unlike the other choice dialogs here, onSelected acts before confirmation: each chosen row
    // calls select on the RingtoneManager.
    SingleChoiceDialog(
        title = stringResource(id = R.string.sound),
        items = Ringtone.values().map { stringResource(id = it.labelRes) },
        selectedPosition = ringtone.ordinal,
        positiveButtonTitle = stringResource(id = R.string.ok),
        negativeButtonTitle = stringResource(id = R.string.cancel),
        onSelected = { position ->
            ringtoneManager.select(Ringtone.values()[position])
        },
        onDismissRequest = onDismissRequest,
        onPositiveButtonClick = { position -> onPositiveButtonClick(Ringtone.values()[position]) },
    )
}
