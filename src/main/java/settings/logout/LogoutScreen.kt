/*
 * Renders the logout screen and turns its UI state into calls to the caller's callbacks. On first
 * composition it sends StartLogout and then Finish. Afterwards the success, no-accounts and
 * access-denied flags in LogoutUiState each fire one callback when they become true. Dismissed is
 * sent when the screen leaves composition. Taps in the account picker, the app bar action and the
 * logout button become LogoutUiEvent values. A local deletingAccount state drives a confirmation
 * dialog, and SelectAccount is sent only after the user confirms.
 */
package settings.logout

import com.jalberix.bravaro.domain.entities.AppAccount as Account
import androidx.compose.material.Scaffold
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import com.fleetlogix.quantum.R
import accounts.LogoutUiEvent
import accounts.LogoutUiState
import accounts.AccountPicker
import ui.appbar.AppBar
import ui.button.PrimaryButton as Button
import components.ConfirmDialog as AlertDialog
import theme.AppTheme
import theme.defaultPadding
import utils.haptic
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.IconButton
import androidx.compose.material.Icon

@Composable
internal fun LogoutScreen(
    navController: NavController,
    uiState: LogoutUiState,
    handleUiEvent: (LogoutUiEvent) -> Unit,
    onSaveSubDestination: () -> Unit,
    onLogoutSuccess: () -> Unit,
    onNoAccounts: () -> Unit,
    onShowError: (Int) -> Unit,
    onHideError: () -> Unit
) {
    val context = LocalContext.current
    val scaffoldState = rememberScaffoldState()

    // Account waiting for the user to confirm its deletion
    var deletingAccount by remember { mutableStateOf<Account?>(null) }
    // Keyed on Unit, so this runs once each time the screen enters composition and not on
    // recomposition; StartLogout is always sent before Finish.
    LaunchedEffect(Unit) {
        handleUiEvent(LogoutUiEvent.StartLogout)
        handleUiEvent(LogoutUiEvent.Finish)
    }
    // The key is the flag itself, so the effect restarts whenever it changes; the callback fires
    // on each change to true, not on every recomposition while it stays true.
    LaunchedEffect(uiState.isLogoutSuccess) {
        if (uiState.isLogoutSuccess) {
            onLogoutSuccess()
        }
    }
    LaunchedEffect(uiState.isNoAccounts) {
        if (uiState.isNoAccounts) {
            onNoAccounts()
        }
    }
    // The error is passed as a string resource id; a false value does not hide an earlier error
    // here.
    LaunchedEffect(uiState.isAccessDenied) {
        if (uiState.isAccessDenied) {
            onShowError(R.string.access_denied)
        }
    }
    // Runs only on leaving composition, so Dismissed is sent once per visit, after any other
    // events.
    DisposableEffect(Unit) {
        onDispose {
            handleUiEvent(LogoutUiEvent.Dismissed)
        }
    }
    Scaffold(
        scaffoldState = scaffoldState,
        topBar = {
            AppBar(
                title = uiState.title.orEmpty(),
                showNavigationIcon = true,
                navigationIcon = Icons.Filled.ArrowBack,
                onNavigationClick = { navController.navigateUp() }
            ) {
                // The sub-destination is saved before BackPressed is sent, so the handler sees the
                // saved state.
                IconButton(onClick = {
                    onSaveSubDestination()
                    handleUiEvent(LogoutUiEvent.BackPressed)
                }) {
                    Icon(Icons.Filled.Add, null)
                }
            }
        },
        backgroundColor = AppTheme.colors.background
    ) { paddingValues ->
        Column(Modifier.padding(paddingValues)) {
            AccountPicker(
                uiState,
                Modifier
                    .padding(top = 60.dp)
                    .weight(1f),
                onAccountSelected = {
                    haptic(context) {
                        onHideError()
                        // Clears any shown error first, then asks the state holder to confirm the
                        // chosen account.
                        handleUiEvent(LogoutUiEvent.ConfirmAccount(it))
                    }
                },
                onAccountPicked = {
                    haptic(context) {
                        // Only records the account; the confirmation dialog below appears because
                        // this becomes non-null.
                        deletingAccount = it
                    }
                },
                onDismiss = onHideError
            )
            // onHideError runs inside the haptic call, while ShowLogoutDialog(false) is sent
            // directly on every click.
            Button(
                stringResource(R.string.logout),
                modifier = Modifier.padding(defaultPadding),
                onClick = {
                    haptic(context) {
                        onHideError()
                    }
                    handleUiEvent(LogoutUiEvent.ShowLogoutDialog(false))
                }
            )
        }
    }

    // The dialog is composed only while an account is pending; dismissing clears it without
    // sending any event, and confirming sends SelectAccount with true before clearing it.
    deletingAccount?.let {
        AlertDialog(
            stringResource(R.string.really_delete_account),
            onDismissRequest = { deletingAccount = null },
            onPositiveButtonClick = {
                deletingAccount?.let { account ->
                    handleUiEvent(LogoutUiEvent.SelectAccount(account, true))
                }
                deletingAccount = null
            }
        )
    }
}
