/*
 * Draws one radio choice row at the standard list height. The whole row is selectable, and the
 * radio button inside repeats the same onClick and selected state, so tapping either gives the
 * same result.
 */
package ui.radio

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import theme.AppTheme
import theme.AppTypography
import theme.horizontalPadding
import theme.listItemHeight
import theme.radioButtonSelected
import theme.radioButtonUnselected

/** A row with a text and a radio button; a tap anywhere on the row calls [onClick]. */
@Composable
fun RadioItem(text: String, selected: Boolean, onClick: () -> Unit) {
    // Using selectable rather than clickable exposes the row and its selected state to
    // accessibility services as a selectable element.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(listItemHeight)
            .background(AppTheme.colors.surface)
            .selectable(selected = selected, onClick = onClick)
            .padding(horizontal = horizontalPadding),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text, modifier = Modifier.weight(1f), color = AppTheme.colors.textPrimary, style = AppTypography.body)
        // The button needs its own onClick because it takes its own taps, and those would not
        // reach the row's handler.
        RadioButton(
            selected = selected,
            onClick = onClick,
            colors = RadioButtonDefaults.colors(selectedColor = radioButtonSelected, unselectedColor = radioButtonUnselected)
        )
    }
}
