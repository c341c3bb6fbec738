/*
 * Compose row that shows a titled value and reports taps, used for fields whose value is chosen on
 * another screen or in a picker. Colours come from the theme for the current mode, with the fixed
 * error colour for the title and the message.
 */
package ui.inputs

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import theme.AppTheme
import theme.AppTypography
import theme.errorColor
import theme.horizontalPadding
import theme.smallSpacing
import theme.smallTextSize

/**
 * A field whose value is chosen elsewhere: it shows [title] and [text], and a tap calls [onClick]
 * while [enabled]. A selector shows a drop-down arrow. [errorText] shows below while
 * [showErrorText]; [isError] draws the title in the error colour.
 */
@Composable
fun SelectableTextField(
    title: String,
    text: String,
    isError: Boolean,
    errorText: String,
    enabled: Boolean,
    showErrorText: Boolean,
    isSelector: Boolean,
    onClick: () -> Unit
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(AppTheme.colors.surface)
                .clickable(enabled = enabled, onClick = onClick)
                .padding(horizontal = horizontalPadding, vertical = smallSpacing),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight takes the remaining width, which keeps the arrow at the end of the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(title, color = if (isError) errorColor else AppTheme.colors.textSecondary, style = AppTypography.caption)
                Text(
                    text,
                    color = if (enabled) AppTheme.colors.textPrimary else AppTheme.colors.textDisabled,
                    style = AppTypography.body
                )
            }
            if (isSelector) {
                Icon(Icons.Filled.ArrowDropDown, contentDescription = null, tint = AppTheme.colors.iconDefault)
            }
        }
        // The message does not depend on isError, so a caller can colour the title without showing
        // text, or the reverse.
        if (showErrorText) {
            Text(
                errorText,
                modifier = Modifier.padding(horizontal = horizontalPadding),
                color = errorColor,
                fontSize = smallTextSize
            )
        }
    }
}
