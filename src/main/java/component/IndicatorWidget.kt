/*
 * A Compose chip for the unit cards: an icon and an optional styled text in a padded row on a
 * rounded background, with an outline when a border is given.
 */
package component

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import components.HorizontalSpacer
import theme.AppTheme
import theme.AppTypography

/**
 * Border and background share this shape, so the outline follows the filled corners.
 */
private val ChipShape = RoundedCornerShape(8.dp)

/** A unit-card indicator: a rounded chip with a tinted icon and, when given, a text. */
@Composable
fun IndicatorWidget(
    icon: Painter,
    text: AnnotatedString?,
    tint: Color,
    modifier: Modifier = Modifier,
    background: Color = AppTheme.colors.surface,
    border: BorderStroke? = null
) {
    // The caller's modifier comes first, then the border, background and padding, so the outline
    // sits at the chip's outer edge around the padded content.
    val bordered = if (border != null) modifier.border(border, ChipShape) else modifier
    Row(
        modifier = bordered
            .background(background, ChipShape)
            .padding(horizontal = 8.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon is decorative, with no content description, and always 16dp, tinted with tint.
        Icon(icon, contentDescription = null, modifier = Modifier.size(16.dp), tint = tint)
        // With null text the chip is the icon alone, with no spacer.
        if (text != null) {
            HorizontalSpacer(4.dp)
            Text(text, color = AppTheme.colors.textPrimary, style = AppTypography.caption)
        }
    }
}
