/*
 * Lays out one settings row in Compose: a Column stacks the optional dividers around a Row in
 * which the title takes the free width and the badge, the value and the arrow follow it at the
 * end, in that order.
 */
package app.item

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.divider.AppDivider
import components.HorizontalSpacer
import theme.AppTheme
import theme.AppTypography
import theme.errorColor
import theme.horizontalPadding
import theme.listItemHeight
import theme.smallSpacing
import theme.smallTextSize

/**
 * A settings row: a title, an optional value, an optional unread badge and an arrow. A tap calls
 * [onClick] while [enabled]; a disabled row draws its texts in the disabled colour. The dividers
 * are drawn above and below when asked for.
 */
@Composable
fun SettingsItem(
    title: String,
    valueText: String? = null,
    enabled: Boolean = true,
    showTopDivider: Boolean = true,
    showBottomDivider: Boolean = true,
    showArrow: Boolean = true,
    showBadge: Boolean = false,
    badgeCount: Int = 0,
    onClick: () -> Unit
) {
    // The dividers sit outside the Row, so they take neither its background nor its taps.
    Column {
        if (showTopDivider) {
            AppDivider()
        }
        // Background and clickable come before padding, so the colour and the tap area cover the
        // horizontal padding too; heightIn sets only a minimum, so a long title can make the row
        // taller.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = listItemHeight)
                .background(AppTheme.colors.surface)
                .clickable(enabled = enabled, onClick = onClick)
                .padding(horizontal = horizontalPadding),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the title all the width the badge, value and arrow leave, pushing
            // them to the row's end.
            Text(
                title,
                modifier = Modifier.weight(1f),
                color = if (enabled) AppTheme.colors.textPrimary else AppTheme.colors.textDisabled,
                style = AppTypography.body
            )
            // The badge shows whenever showBadge is set, whatever badgeCount is, 0 included.
            if (showBadge) {
                Box(
                    modifier = Modifier.background(errorColor, CircleShape).padding(horizontal = 6.dp, vertical = 2.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(badgeCount.toString(), color = Color.White, fontSize = smallTextSize)
                }
                // The spacer follows only a badge, separating it from the value or the arrow.
                HorizontalSpacer(smallSpacing)
            }
            if (valueText != null) {
                Text(
                    valueText,
                    color = if (enabled) AppTheme.colors.textSecondary else AppTheme.colors.textDisabled,
                    style = AppTypography.body
                )
            }
            // The arrow's tint does not follow enabled.
            if (showArrow) {
                Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, tint = AppTheme.colors.iconDefault)
            }
        }
        if (showBottomDivider) {
            AppDivider()
        }
    }
}
