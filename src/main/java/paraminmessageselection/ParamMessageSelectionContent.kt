/*
 * Renders the picker from the selection view model's state: one radio row per parameter, the row
 * equal to the selected one checked, and a loading overlay while isLoading is set. A tap only
 * calls back; the view model's selection is not changed here.
 */
package paraminmessageselection

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.ui.notifications.selection.ParamMessageSelectionViewModel
import com.fleetlogix.quantum.R
import theme.AppTheme
import ui.appbar.AppBar
import ui.loading.LoadingOverlay
import ui.radio.RadioItem

/** The parameter picker: a tap on a parameter hands it back. */
@Composable
fun ParamMessageSelectionContent(
    viewModel: ParamMessageSelectionViewModel,
    onSelectedParamMessage: (String) -> Unit,
    onHideKeyBoard: () -> Unit
) {
    val state by viewModel.state.collectAsState()
    // This can be null when no back-press dispatcher owner is provided, and then the back arrow
    // does nothing.
    val back = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    Scaffold(
        backgroundColor = AppTheme.colors.screenBackground,
        topBar = {
            AppBar(title = stringResource(R.string.select_parameter), onNavigationClick = { back?.onBackPressed() })
        }
    ) { paddingValues ->
        LazyColumn(modifier = Modifier.padding(paddingValues)) {
            items(state.parameters) { parameter ->
                RadioItem(parameter, parameter == state.selected) {
                    // The keyboard is hidden before the parameter is handed back.
                    onHideKeyBoard()
                    onSelectedParamMessage(parameter)
                }
            }
        }
        if (state.isLoading) LoadingOverlay()
    }
}
