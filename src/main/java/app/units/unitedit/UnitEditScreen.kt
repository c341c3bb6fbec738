/*
 * Renders the unit edit screen with Compose: a top bar, a name text field and an icon selection
 * row. The title comes from the unit parameter, and everything else reads from uiState. User input
 * leaves only through callbacks. Name edits and Save go through handleUiEvent as UnitEditEvent
 * values, and icon selection goes to onSelectIconClick. The back arrow calls navigateBack directly
 * with BackAction.WITHOUT_SAVE. Navigation that the state requests is handled in a LaunchedEffect
 * keyed on uiState.navigation.
 */
package app.units.unitedit

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import lh.UnitModel
import androidx.compose.material.Divider as SectionDivider
import app.ui.glide.GlideImageView
import ui.textfield.CustomTextField as InputTextField
import theme.AppTheme
import theme.AppTypography
import theme.dividerThickness
import theme.paddingMedium
import theme.paddingSmall
import theme.rowHeight
import app.units.unitedit.UnitNameValidator.NameValidation
import ui.appbar.AppBar
import com.fleetlogix.quantum.R

@Composable
fun UnitEditScreen(
    uiState: UnitEditUiState,
    handleUiEvent: (UnitEditEvent) -> Unit,
    navigateBack: (BackAction) -> Unit,
    unit: UnitModel,
    onSelectIconClick: () -> Unit
) {
    // The effect restarts only when uiState.navigation changes. A non-null BackAction is handed to
    // navigateBack once per change, and null does nothing.
    LaunchedEffect(uiState.navigation) {
        uiState.navigation?.let { backAction -> navigateBack(backAction) }
    }

    // The Save action shows only when the name, icon or unit has changed. The navigation icon
    // skips handleUiEvent and leaves without saving.
    Scaffold(
        topBar = {
            AppBar(
                title = unit.name,
                showNavigationIcon = true,
                showActions = uiState.isNameChanged || uiState.isIconChanged || uiState.isUnitChanged,
                onActionClick = { handleUiEvent(UnitEditEvent.Save) },
                onNavigationClick = { navigateBack(BackAction.WITHOUT_SAVE) }
            )
        },
        backgroundColor = AppTheme.colors.background
    ) { paddingValues ->
        Column(
            modifier = Modifier.padding(paddingValues)
        ) {
            SectionDivider(thickness = dividerThickness)
            UnitEditTextField(uiState, handleUiEvent)
            SectionDivider(thickness = dividerThickness)
            // Passing isIconEditable overrides the default of true. The icon row's enabled state
            // is therefore independent of the name field's isNameEditable.
            UnitChangeIconField(
                uiState,
                uiState.isIconEditable,
                onSelectIconClick = { onSelectIconClick() }
            )
        }
    }
}

@Composable
private fun UnitEditTextField(
    uiState: UnitEditUiState,
    handleUiEvent: (UnitEditEvent) -> Unit
) {
    // The onValueChange lambda's parameter has the same name and shadows this value inside the
    // lambda. The label still gets this string resource.
    val unitName = stringResource(R.string.name)
    // SHORT shows a hint without error styling, and INCORRECT shows a hint with it. VALID maps to
    // an empty string, which is not displayed because showSupportingText is false then.
    val helperText = when (uiState.nameValidation) {
        NameValidation.VALID -> ""
        NameValidation.SHORT -> stringResource(R.string.minimum_4_characters)
        NameValidation.INCORRECT -> stringResource(R.string.incorrect_name)
    }
    // Each keystroke is forwarded as EnterUnitName, while the displayed value always comes from
    // uiState.unitName. maxCharCount uses the same limit as UnitNameValidator.
    InputTextField(
        value = uiState.unitName,
        onValueChange = { unitName ->
            handleUiEvent(UnitEditEvent.EnterUnitName(unitName))
        },
        label = unitName,
        isEnabled = uiState.isNameEditable,
        showSupportingText = uiState.nameValidation != NameValidation.VALID,
        supportingText = helperText,
        isError = uiState.nameValidation == NameValidation.INCORRECT,
        isFocused = uiState.isNameFocused,
        maxCharCount = UnitNameValidator.MAX_LENGTH
    )
}

@Composable
private fun UnitChangeIconField(
    uiState: UnitEditUiState,
    isEnabled: Boolean = true,
    onSelectIconClick: () -> Unit,
) {
    // isEnabled alone decides whether the row is clickable and whether its label uses the
    // primary or the disabled colour.
    Row(
        modifier = Modifier
            .background(AppTheme.colors.surface)
            .fillMaxWidth()
            .height(rowHeight)
            .clickable(enabled = isEnabled) { onSelectIconClick() },
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            stringResource(R.string.unit_icon),
            modifier = Modifier.padding(start = paddingMedium),
            color = if (isEnabled) AppTheme.colors.textPrimary else AppTheme.colors.textDisabled,
            textAlign = TextAlign.Center,
            style = AppTypography.body
        )
        // The weighted spacer takes the leftover width. This pushes the icon and chevron to the
        // end of the row while the label stays at the start.
        Spacer(Modifier.weight(1f))
        // The image receives the same isEnabled flag that controls the label colour and the row's
        // click handling.
        GlideImageView(
            iconUrl = uiState.iconUrl,
            enabled = isEnabled,
            modifier = Modifier.padding(start = paddingSmall, end = paddingSmall)
        )
        // The chevron stays in the layout but is invisible when the field is not clickable
        Image(
            painterResource(R.drawable.ic_baseline_chevron_right_24dp), contentDescription = null,
            modifier = Modifier
                .padding(end = paddingMedium)
                .alpha(if (isEnabled) 1f else 0f)
        )
    }
}
