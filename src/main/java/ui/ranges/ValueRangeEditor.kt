/*
 * Shows a caption over two single-line number fields that share a row equally. Each field echoes
 * the caller's string and hands every edit back unchanged, so parsing, checking and both error
 * flags belong to the caller.
 */
package ui.ranges

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import components.HorizontalSpacer
import theme.AppTheme
import theme.AppTypography
import theme.horizontalPadding
import theme.smallSpacing

/**
 * A titled pair of number fields, from and to. The values are kept as typed; each edit is reported
 * as text.
 */
@Composable
fun ValueRangeEditor(
    title: String,
    fromLabel: String,
    fromValue: String,
    isFromError: Boolean,
    onFromChanged: (String) -> Unit,
    toLabel: String,
    toValue: String,
    isToError: Boolean,
    onToChanged: (String) -> Unit
) {
    Column(modifier = Modifier.padding(horizontal = horizontalPadding)) {
        Text(title, color = AppTheme.colors.textSecondary, style = AppTypography.caption)
        Row {
            // Both weights are 1f, so the two fields split the width left after the spacer evenly,
            // whatever their labels.
            RangeField(fromLabel, fromValue, isFromError, onFromChanged, Modifier.weight(1f))
            HorizontalSpacer(smallSpacing)
            RangeField(toLabel, toValue, isToError, onToChanged, Modifier.weight(1f))
        }
    }
}

@Composable
private fun RangeField(label: String, value: String, isError: Boolean, onValueChange: (String) -> Unit, modifier: Modifier) {
    // KeyboardType.Number only picks the soft keyboard; pasted or hardware-typed text can still
    // hold any characters, so callers may receive text that is not a number.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        modifier = modifier,
        isError = isError,
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
    )
}
