/*
 * Draws one settings row: optional dividers above and below, a title and a switch. The whole row
 * is one toggleable target that reports the opposite of isChecked, while the switch only mirrors
 * the value, so the caller must pass the new value back for it to move.
 */
package app.switcher

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.divider.AppDivider
import theme.AppTheme
import theme.AppTypography
import theme.horizontalPadding
import theme.listItemHeight
import theme.switchUncheckedThumb

/**
 * A settings row with a switch. It shows [isChecked] as given and reports a toggle of the row or
 * the switch through [onCheckedChange]; a disabled row ignores taps.
 */
@Composable
fun SettingsSwitch(
    title: String,
    isChecked: Boolean,
    enabled: Boolean = true,
    showTopDivider: Boolean = true,
    showBottomDivider: Boolean = true,
    onCheckedChange: (Boolean) -> Unit
) {
    Column {
        if (showTopDivider) {
            AppDivider()
        }
        // toggleable comes before padding, so the touch area covers the full row, padding
        // included.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = listItemHeight)
                .background(AppTheme.colors.surface)
                .toggleable(value = isChecked, enabled = enabled, onValueChange = onCheckedChange)
                .padding(horizontal = horizontalPadding),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight 1f lets the title take the remaining width and pushes the switch to the end;
            // a disabled row greys its title.
            Text(
                title,
                modifier = Modifier.weight(1f),
                color = if (enabled) AppTheme.colors.textPrimary else AppTheme.colors.textDisabled,
                style = AppTypography.body
            )
            // onCheckedChange null makes the Switch display-only, so a tap on it reaches the row's
            // toggleable and is reported once.
            Switch(
                checked = isChecked,
                onCheckedChange = null,
                enabled = enabled,
                colors = SwitchDefaults.colors(
                    checkedThumbColor = AppTheme.colors.accent.main,
                    checkedTrackColor = AppTheme.colors.accent.main,
                    uncheckedThumbColor = switchUncheckedThumb
                )
            )
        }
        if (showBottomDivider) {
            AppDivider()
        }
    }
}
