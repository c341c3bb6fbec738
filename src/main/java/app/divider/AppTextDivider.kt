/*
 * Shows a section label as medium-weight Text. Its color, font size and vertical and horizontal
 * padding all come from theme values rather than from parameters.
 */
package app.divider

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import theme.AppTheme
import theme.dividerTextHorizontalPadding
import theme.dividerTextSize
import theme.dividerTextVerticalPadding

@Composable
fun AppTextDivider(
    text: String,
    modifier: Modifier = Modifier
) {
    // Padding is added after the caller's modifier, so a background or border set by the caller
    // also covers the padded area around the text.
    Text(
        modifier = modifier
            .padding(
                PaddingValues(
                    vertical = dividerTextVerticalPadding,
                    horizontal = dividerTextHorizontalPadding
                )
            ),
        text = text,
        color = AppTheme.colors.dividerText,
        fontSize = dividerTextSize,
        fontWeight = FontWeight.Medium
    )
}
