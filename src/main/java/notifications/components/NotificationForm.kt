/*
 * Lays out the part every notification form shares and wires it to a NotificationFormViewModel.
 * State flows one way: the view model's StateFlow is collected into state, the fields render from
 * it, and edits go back as NotificationAction dispatches. The check mark dispatches NavigateBack,
 * which makes the view model validate and save. The outcome lands in state and reaches the caller
 * through the effect.
 */
package notifications.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.fleetlogix.quantum.R
import components.VerticalSpacer
import creation.NotificationProcessingStatus
import notifications.flow.NotificationAction
import notifications.flow.NotificationFormState
import notifications.flow.NotificationFormViewModel
import theme.AppTheme
import theme.fieldSpacing
import theme.sectionSpacing
import ui.loading.LoadingOverlay

/**
 * A notification form of the kind [typeName]: its name and units, then the fields [content]
 * adds. How saving ended goes to [onNotificationProcessingStatus] once per outcome.
 */
@Composable
fun NotificationForm(
    viewModel: NotificationFormViewModel,
    typeName: String,
    onUnitsSelectionClick: () -> Unit,
    onNavigateBack: () -> Unit,
    onNotificationProcessingStatus: (NotificationProcessingStatus) -> Unit,
    content: @Composable ColumnScope.(NotificationFormState) -> Unit = {}
) {
    val state by viewModel.state.collectAsState()

    // Keyed on the status, so the callback runs when the status changes and not on every
    // recomposition. A null status (no outcome yet) is skipped, and the same status set again does
    // not restart the effect.
    LaunchedEffect(state.notificationProcessingStatus) {
        state.notificationProcessingStatus?.let(onNotificationProcessingStatus)
    }

    Scaffold(
        backgroundColor = AppTheme.colors.background,
        topBar = {
            ParamInMessageTopBar(
                title = state.title,
                name = typeName,
                onBack = { viewModel.dispatch(NotificationAction.NavigateBack) },
                onNavigateBack = onNavigateBack
            )
        }
    ) { paddingValues ->
        Column(modifier = Modifier.padding(paddingValues).verticalScroll(rememberScrollState())) {
            VerticalSpacer(height = sectionSpacing)
            NotificationNameField(
                name = state.name,
                error = state.nameError,
                onNameChanged = { viewModel.dispatch(NotificationAction.UpdateName(it)) }
            )
            VerticalSpacer(height = fieldSpacing)
            UnitSelector(
                title = stringResource(R.string.navigation_objects),
                units = state.units.map { it.name },
                enabled = state.isUnitsEnabled,
                onClick = onUnitsSelectionClick,
                isError = state.isUnitsError
            )
            VerticalSpacer(height = fieldSpacing)
            // Each form's own fields come after the shared ones, in the same scrolling column, and
            // they render from the state passed in.
            content(state)
        }
        // The overlay is composed after the column only while the view model marks a save in
        // progress.
        if (state.isLoading) {
            LoadingOverlay()
        }
    }
}
