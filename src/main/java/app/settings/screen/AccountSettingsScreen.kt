/*
 * Shows the settings screen used while no one is signed in: a single row that, when tapped,
 * reports AccountClicked to the view model and then navigates to AccountRoute.
 */
package app.settings.screen

import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import app.item.SettingsItem
import com.fleetlogix.quantum.R
import theme.AppTheme

/** The settings while no one is signed in: only the way to an account. */
@Composable
fun AccountSettingsScreen(navController: NavController, handleUiEvent: (SettingsUiEvent) -> Unit) {
    Scaffold(
        topBar = { TopAppBar(title = { Text(text = stringResource(R.string.settings)) }) },
        backgroundColor = AppTheme.colors.background
    ) {
        // AccountClicked only logs an analytics event in SettingsViewModel, so the navigation
        // itself has to be done here.
        SettingsItem(title = stringResource(R.string.tap_to_change_account)) {
            handleUiEvent(SettingsUiEvent.AccountClicked)
            navController.navigate(AccountRoute)
        }
    }
}
