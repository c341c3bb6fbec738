/*
 * Two Material AlertDialog wrappers for Compose. Neither keeps itself on screen: each shows only
 * while the caller composes it. Closing it therefore means the caller stops composing it once
 * onDismissRequest or a button callback fires.
 */
package components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.fleetlogix.quantum.R

/**
 * A question with a positive and a negative button. The buttons only call their callbacks: the
 * caller decides when the dialog goes away.
 */
@Composable
fun ConfirmDialog(
    message: String,
    title: String? = null,
    positiveButtonTitle: String = stringResource(R.string.yes),
    negativeButtonTitle: String = stringResource(R.string.no),
    onDismissRequest: () -> Unit,
    onPositiveButtonClick: () -> Unit,
    onNegativeButtonClick: () -> Unit = onDismissRequest
) {
    // With no title the title slot gets null, so AlertDialog lays out no title area. The negative
    // button calls onDismissRequest unless given its own callback.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        title = title?.let { { Text(it) } },
        text = { Text(message) },
        confirmButton = { TextButton(onClick = onPositiveButtonClick) { Text(positiveButtonTitle) } },
        dismissButton = { TextButton(onClick = onNegativeButtonClick) { Text(negativeButtonTitle) } }
    )
}

/**
 * A list of choices with one selected. A tap selects a row and reports its position through
 * [onSelected]; the positive button hands the selected position to [onPositiveButtonClick]. Both
 * buttons close the dialog through [onDismissRequest].
 */
@Composable
fun SingleChoiceDialog(
    title: String,
    items: List<String>,
    selectedPosition: Int,
    positiveButtonTitle: String,
    negativeButtonTitle: String,
    onSelected: (position: Int) -> Unit,
    onDismissRequest: () -> Unit,
    onPositiveButtonClick: (position: Int) -> Unit
) {
    // The selection lives in the dialog and is seeded from selectedPosition only on first
    // composition; a later change to selectedPosition is ignored while the dialog stays composed.
    var selected by remember { mutableIntStateOf(selectedPosition) }
    // The positive button reports the current selection before asking to be dismissed. The
    // negative button and taps outside only dismiss, though onSelected may already have fired for
    // earlier taps.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        title = { Text(title) },
        text = {
            Column {
                // The row and its radio button share one select action, so tapping either updates
                // the selection and reports it at once, before any button is pressed.
                items.forEachIndexed { position, item ->
                    val select = {
                        selected = position
                        onSelected(position)
                    }
                    // clickable comes before padding, so the tap area includes the vertical
                    // padding.
                    Row(
                        modifier = Modifier.fillMaxWidth().clickable(onClick = select).padding(vertical = 4.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        RadioButton(selected = position == selected, onClick = select)
                        Text(item)
                    }
                }
            }
        },
        confirmButton = {
            TextButton(onClick = {
                onPositiveButtonClick(selected)
                onDismissRequest()
            }) { Text(positiveButtonTitle) }
        },
        dismissButton = { TextButton(onClick = onDismissRequest) { Text(negativeButtonTitle) } }
    )
}
