/*
 * Stateless composables that a notification form is built from: a top bar, the name field, the
 * unit selector and the "repeat while in range" switch. Each one shows the values passed in and
 * reports user input only through its callbacks. The caller keeps all state and decides what each
 * tap does.
 */
package notifications.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.fleetlogix.quantum.R
import theme.AppTheme
import theme.AppTypography
import theme.horizontalPadding
import ui.inputs.SelectableTextField
import ui.textfield.CustomTextField

/**
 * The top bar of a notification form: [title] over the kind of notification, [name]. The arrow
 * leaves the flow ([onNavigateBack]); the check mark ends the form ([onBack]).
 */
@Composable
fun ParamInMessageTopBar(title: String, name: String, onBack: () -> Unit, onNavigateBack: () -> Unit) {
    // Both title lines are capped at one line, so a long title or kind name cannot make the bar
    // taller.
    TopAppBar(
        backgroundColor = AppTheme.colors.appBarBackground,
        contentColor = AppTheme.colors.appBarContent,
        title = {
            Column {
                Text(title, maxLines = 1)
                Text(name, style = AppTypography.caption, maxLines = 1)
            }
        },
        navigationIcon = {
            IconButton(onClick = onNavigateBack) {
                // The arrow runs onNavigateBack and the check mark runs onBack, so the two buttons
                // lead to different caller actions.
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.back))
            }
        },
        actions = {
            IconButton(onClick = onBack) {
                Icon(Icons.Filled.Check, contentDescription = stringResource(R.string.save))
            }
        }
    )
}

/** The name of the notification; [error] marks an empty one. */
@Composable
fun NotificationNameField(name: String, error: Boolean, onNameChanged: (String) -> Unit) {
    // The same "can't be empty" text is passed whether or not error is set; isError is what tells
    // the field that the name is in error.
    CustomTextField(
        value = name,
        onValueChange = onNameChanged,
        label = stringResource(R.string.notification_name),
        isError = error,
        supportingText = stringResource(R.string.cant_be_empty)
    )
}

/** The units the notification watches, by name; a tap opens the unit picker. */
@Composable
fun UnitSelector(title: String, units: List<String>, enabled: Boolean, onClick: () -> Unit, isError: Boolean = false) {
    // Names are joined with the default ", " separator, so ["A", "B"] shows as "A, B". An empty
    // list gives an empty string, which ifEmpty replaces with the "select units" prompt.
    SelectableTextField(
        title = title,
        text = units.joinToString().ifEmpty { stringResource(R.string.select_units) },
        isError = isError,
        errorText = stringResource(R.string.cant_be_empty),
        enabled = enabled,
        showErrorText = isError,
        isSelector = true,
        onClick = onClick
    )
}

/** The switch that repeats the notification on each message while the value stays in range. */
@Composable
fun InRangeSwitch(checked: Boolean, enabled: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = horizontalPadding),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the label all the width the switch leaves, which pushes the switch to
        // the end of the row. The label is greyed by hand when the switch is disabled.
        Text(
            stringResource(R.string.repeat_while_in_range),
            modifier = Modifier.weight(1f),
            color = if (enabled) AppTheme.colors.textPrimary else AppTheme.colors.textDisabled
        )
        // A disabled Switch ignores taps, so onCheckedChange is not called while enabled is false.
        Switch(checked = checked, onCheckedChange = onCheckedChange, enabled = enabled)
    }
}
