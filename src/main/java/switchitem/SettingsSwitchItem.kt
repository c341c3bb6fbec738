/*
 * Wraps the shared settings switch with local checked state, so the toggle shows immediately
 * without waiting for the caller.
 */
package switchitem

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import app.switcher.SettingsSwitch

/**
 * A settings switch that keeps its own state: it starts at [initialCheckedState] and flips at once
 * on a tap, then reports the new state.
 */
@Composable
fun SettingsSwitchItem(
    text: String,
    initialCheckedState: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    isEnabled: Boolean = true
) {
    // Keyed on the initial value, so when the caller passes a different one the local state resets
    // to it.
    var checked by remember(initialCheckedState) { mutableStateOf(initialCheckedState) }
    SettingsSwitch(
        title = text,
        isChecked = checked,
        enabled = isEnabled,
        showTopDivider = false,
        onCheckedChange = {
            checked = it
            onCheckedChange(it)
        }
    )
}
