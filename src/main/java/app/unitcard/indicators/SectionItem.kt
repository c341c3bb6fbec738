/*
 * Draws one tappable configuration row, with its title above its current value and an optional
 * divider under it.
 */
package app.unitcard.indicators

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import theme.AppTheme
import theme.AppTypography
import theme.DividerColor
import theme.horizontalPadding
import theme.listItemHeight
import theme.paddingVertical

/** A row of the configuration: its title, its current value below, and a divider under it. */
@Composable
fun SectionItem(title: String, subtitle: String, showDivider: Boolean = true, onClick: () -> Unit) {
    // Modifier order matters here. background and clickable come before padding, so the whole row,
    // padding included, is coloured and tappable. heightIn keeps short rows at least
    // listItemHeight tall.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = listItemHeight)
            .background(AppTheme.colors.surface)
            .clickable(onClick = onClick)
            .padding(horizontal = horizontalPadding, vertical = paddingVertical)
    ) {
        Text(title, color = AppTheme.colors.textPrimary, style = AppTypography.body)
        Text(subtitle, color = AppTheme.colors.textSecondary, style = AppTypography.body2)
    }
    // The divider sits outside the Column, so it is neither coloured nor tappable with the row.
    if (showDivider) {
        Divider(color = DividerColor)
    }
}
