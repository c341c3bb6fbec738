/*
 * Renders the editing form for a parameter-in-message notification from the view model's state
 * flow. Every user edit becomes an action dispatched to the view model, while unit selection,
 * parameter selection and back navigation go to caller callbacks. State is collected once and read
 * by each field, so any change to it recomposes the form. Processing-status changes are forwarded
 * outward through a keyed effect, and a loading overlay is drawn over the content while the state
 * reports loading.
 */
package notifications.paraminmessage

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.res.stringResource
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.Modifier
import androidx.compose.runtime.Composable
import com.fleetlogix.quantum.R
import notifications.components.InRangeSwitch
import notifications.components.NotificationNameField
import notifications.components.ParamInMessageTopBar
import notifications.components.UnitSelector
import notifications.flow.NotificationAction
import creation.NotificationProcessingStatus
import components.VerticalSpacer
import ui.inputs.SelectableTextField
import ui.inputs.TriggerSelector
import ui.loading.LoadingOverlay as LoadingIndicator
import ui.ranges.ValueRangeEditor
import theme.AppTheme
import theme.fieldSpacing
import theme.sectionSpacing
import theme.switchSpacing

@Composable
internal fun ParamInMessageNotificationScreen(
    viewModel: ParamMessageNotificationViewModel,
    onSelectUnits: () -> Unit,
    onSelectParameters: () -> Unit,
    onNavigateBack: () -> Unit,
    onNotificationProcessingStatus: (NotificationProcessingStatus) -> Unit
) {
    val scaffoldState = rememberScaffoldState()
    // Collecting as Compose state makes every emission of the view model's state recompose the
    // screen; each field below reads from this one snapshot.
    val state by viewModel.state.collectAsState()

    // Keyed on the status, so the callback runs once per distinct non-null value; a null status
    // does nothing, and emitting an equal status again does not restart the effect.
    LaunchedEffect(state.notificationProcessingStatus) {
        state.notificationProcessingStatus?.let { status ->
            onNotificationProcessingStatus(status)
        }
    }

    Scaffold(
        scaffoldState = scaffoldState,
        backgroundColor = AppTheme.colors.background,
        topBar = {
            ParamInMessageTopBar(
                title = state.title,
                name = stringResource(R.string.notification_param_in_msg_name),
                onBack = { viewModel.dispatch(NotificationAction.NavigateBack) },
                onNavigateBack = onNavigateBack
            )
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .verticalScroll(rememberScrollState()),
        ) {
            VerticalSpacer(height = sectionSpacing)
            NotificationNameField(
                name = state.name,
                error = state.nameError,
                onNameChanged = { name -> viewModel.dispatch(NotificationAction.UpdateName(name)) }
            )
            VerticalSpacer(height = fieldSpacing)
            UnitSelector(
                title = stringResource(R.string.navigation_objects),
                units = state.units.map { it.name },
                enabled = state.isUnitsEnabled,
                onClick = { onSelectUnits() }
            )
            VerticalSpacer(height = fieldSpacing)

            // An empty parameter name shows the localized placeholder instead, so the selector
            // never renders blank text.
            val paramDisplayText = if (state.selectedParameter.isEmpty())
                stringResource(R.string.select_parameter)
            else state.selectedParameter

            // Selection stays disabled until at least one unit is chosen; the same error flag
            // drives both the error styling and whether the error text is shown.
            SelectableTextField(
                title = stringResource(R.string.parameter),
                text = paramDisplayText,
                isError = state.isParameterError,
                errorText = stringResource(R.string.cant_be_empty),
                enabled = state.units.isNotEmpty(),
                showErrorText = state.isParameterError,
                isSelector = true,
                onClick = { onSelectParameters() }
            )
            VerticalSpacer(height = fieldSpacing)

            // The screen does no checking of the limits: each edit is dispatched unchanged, and
            // the error flags shown here come back through state.
            ValueRangeEditor(
                title = stringResource(R.string.value_range),
                fromLabel = stringResource(R.string.from),
                fromValue = state.lowLimit,
                isFromError = state.isLowLimitError,
                onFromChanged = { f -> 
                    viewModel.dispatch(LowLimitChanged(f))
                },
                toLabel = stringResource(R.string.to),
                toValue = state.highLimit,
                isToError = state.isHighLimitError,
                onToChanged = { h -> 
                    viewModel.dispatch(HighLimitChanged(h))
                }
            )
            VerticalSpacer(height = sectionSpacing)
            // Option order matters: index 0 is in range and 1 is out of range, so selectedIndex
            // and the dispatched flag must stay in step; for example, picking index 1 dispatches
            // UpdateTrigger(false).
            TriggerSelector(
                title = stringResource(R.string.trigger),
                options = listOf(
                    stringResource(R.string.in_range),
                    stringResource(R.string.out_of_range)
                ),
                selectedIndex = if (state.triggerInRange) 0 else 1,
                onSelected = { index -> 
                    viewModel.dispatch(UpdateTrigger(index == 0))
                }
            )
            VerticalSpacer(height = switchSpacing)
            // Unlike the parameter selector, this switch's enabled flag comes straight from state
            // rather than from the unit list.
            InRangeSwitch(
                checked = state.inRange,
                enabled = state.isInRangeEnabled,
                onCheckedChange = { isChecked -> 
                    viewModel.dispatch(NotificationAction.InRangeChanged(isChecked))
                }
            )
        }
        // Placed after the Column inside the scaffold content so that, while loading, the
        // indicator is drawn on top of the form.
        if (state.isLoading) {
            LoadingIndicator()
        }
    }
}
