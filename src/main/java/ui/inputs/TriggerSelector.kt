/*
 * Lays a caption over one radio row per option and reports taps by position. It holds no selection
 * of its own, so the caller must pass the reported index back in.
 */
package ui.inputs

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import theme.AppTheme
import theme.AppTypography
import theme.horizontalPadding
import theme.smallSpacing
import ui.radio.RadioItem

/** A titled choice of one of [options]; picking one reports its index. */
@Composable
fun TriggerSelector(title: String, options: List<String>, selectedIndex: Int, onSelected: (index: Int) -> Unit) {
    Column {
        Text(
            title,
            modifier = Modifier.padding(horizontal = horizontalPadding, vertical = smallSpacing),
            color = AppTheme.colors.textSecondary,
            style = AppTypography.caption
        )
        // A row counts as selected when its position equals selectedIndex, so -1 or any
        // out-of-range index leaves no row selected.
        options.forEachIndexed { index, option ->
            RadioItem(text = option, selected = index == selectedIndex, onClick = { onSelected(index) })
        }
    }
}
