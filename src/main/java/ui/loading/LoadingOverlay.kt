/*
 * Covers its parent with a translucent dark layer and a centred spinner. Its callers place it
 * after their list, so it draws above the content.
 */
package ui.loading

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * A progress indicator over the whole content, on a dimmed background that takes the taps meant
 * for the content below.
 */
@Composable
fun LoadingOverlay() {
    // The empty clickable with no indication takes the taps without a ripple, so the content
    // underneath can't be used while loading.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0x33000000))
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {},
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator()
    }
}
