/*
 * Draws a full-width horizontal line as a Spacer whose height and color come from the theme's
 * dividerHeight and divider color.
 */
package app.divider

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import theme.AppTheme
import theme.dividerHeight

@Composable
fun AppDivider(
    modifier: Modifier = Modifier
) {
    // The caller's modifier comes first in the chain, so full width, height and background are
    // applied after it.
    Spacer(
        modifier = modifier
            .fillMaxWidth()
            .height(dividerHeight)
            .background(AppTheme.colors.divider)
    )
}
