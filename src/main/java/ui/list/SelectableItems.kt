/*
 * Builds two list rows, icon-and-name and title-and-subtitle, on one private row. That row fills
 * the width, keeps a minimum height, centres its content vertically and ends with a checkbox.
 * Selection lives with the caller: the row tap and the checkbox both only call onClick, and the
 * checked state follows selected.
 */
package ui.list

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Checkbox
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import components.HorizontalSpacer
import theme.AppTheme
import theme.AppTypography
import theme.horizontalPadding
import theme.listItemHeight
import theme.smallSpacing

/** A list row with an icon and a name, checked while [selected]; a tap calls [onClick]. */
@Composable
fun SelectableIconItem(icon: @Composable () -> Unit, text: String, selected: Boolean, onClick: () -> Unit) {
    // The icon slot takes whatever size the caller's composable gives it; the spacer keeps the
    // name off it.
    SelectableRow(selected, onClick) {
        icon()
        HorizontalSpacer(smallSpacing)
        // Weight 1f lets the name take the width left by the icon and the checkbox, and one line
        // with an ellipsis keeps a long name from pushing the checkbox out.
        Text(
            text,
            modifier = Modifier.weight(1f),
            color = AppTheme.colors.textPrimary,
            style = AppTypography.body,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/** A list row with a title and a subtitle, checked while [selected]; a tap calls [onClick]. */
@Composable
fun SelectableTextItem(title: String, subtitle: String, selected: Boolean, onClick: () -> Unit) {
    SelectableRow(selected, onClick) {
        Column(modifier = Modifier.weight(1f)) {
            Text(title, color = AppTheme.colors.textPrimary, style = AppTypography.body, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // Only the title is capped at one line; a long subtitle wraps and the row grows
            // taller, which heightIn allows.
            Text(subtitle, color = AppTheme.colors.textSecondary, style = AppTypography.caption)
        }
    }
}

@Composable
private fun SelectableRow(selected: Boolean, onClick: () -> Unit, content: @Composable RowScope.() -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = listItemHeight)
            .background(AppTheme.colors.surface)
            .clickable(onClick = onClick)
            .padding(horizontal = horizontalPadding),
        verticalAlignment = Alignment.CenterVertically
    ) {
        content()
        Checkbox(checked = selected, onCheckedChange = { onClick() })
    }
}

