/*
 * Builds the settings navigation host. Each route maps a string to a screen or nested graph and
 * first tells the caller whether the bottom bar should show. Six view models are fetched at this
 * level through factories that return instances from the activity's component, so all routes share
 * them while the owning ViewModelStore lives. SettingsViewModel also holds a pending route: the
 * logout screen stores its own route there, and the effect before the host navigates to it once.
 * The FAQ and logout routes run one-time effects besides, one launching an email chooser and one
 * resetting a dialog flag.
 */
package settings.navigation

import android.content.ActivityNotFoundException
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.NavHostController
import app.feedback.FeedbackEmailHelper
import app.settings.screen.SettingsScreen
import app.settings.screen.SettingsViewModel
import app.unitcard.navigation.UnitCardConfigurationNavigationGraph
import com.fleetlogix.quantum.R
import com.jalberix.bravaro.presentation.MainActivity
import com.jalberix.bravaro.presentation.settings.screen.mapSettings.MapSettingsScreen
import com.jalberix.bravaro.presentation.settings.screen.mapSettings.MapSettingsViewModel
import login.accountList.AccountListDialog
import login.accountList.AccountListViewModel
import passwordchange.PasswordChangeScreen
import passwordchange.PasswordChangeViewModel
import settings.logout.LogoutScreen
import settings.screen.navigationBarSettings.NavigationBarSettingsScreen
import settings.screen.navigationBarSettings.NavigationBarSettingsViewModel
import ui.settings.unitinfo.InfoSectionsScreen
import ui.settings.unitinfo.InfoSectionsViewModel
import common.ui.showToast
import priveTia.PriveTiaGraph

@Composable
fun SettingsNavigationGraph(
    navController: NavHostController,
    onHideSettingsBadge: () -> Unit,
    onToggleBottomNavigationBarVisibility: (Boolean) -> Unit,
    onLogoutSuccess: () -> Unit,
    onNoAccounts: () -> Unit,
    onShowError: (Int) -> Unit,
    onHideError: () -> Unit,
) {
    // The cast means this graph must be composed inside MainActivity; any other Context makes it
    // throw ClassCastException.
    val mainActivity = LocalContext.current as MainActivity
    // Every factory below takes its instance from this component.
    val appComponent = mainActivity.getActivityComponent()
    // viewModel() calls the factory only when no SettingsViewModel is stored yet in the current
    // ViewModelStoreOwner; on later compositions the stored instance comes back and the component
    // is not asked again.
    val settingsViewModel = viewModel<SettingsViewModel>(
        factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // The unchecked cast holds because viewModel<SettingsViewModel> passes exactly
                // that class as modelClass.
                return appComponent.settingsViewModel as T
            }
        }
    )
    // Same pattern, except the component exposes this one through a function, called only when the
    // store has no instance yet.
    val mapSettingsViewModel = viewModel<MapSettingsViewModel>(
        factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return appComponent.mapSettingsViewModel() as T
            }
        }
    )
    val navigationBarSettingsViewModel = viewModel<NavigationBarSettingsViewModel>(
        factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return appComponent.navigationBarSettingsViewModel as T
            }
        }
    )
    val infoSectionsViewModel = viewModel<InfoSectionsViewModel>(
        factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return appComponent.infoSectionsViewModel as T
            }
        }
    )
    val passwordChangeViewModel = viewModel<PasswordChangeViewModel>(
        factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return appComponent.passwordChangeViewModel as T
            }
        }
    )
    // Used only by the logout route, both for its UI state and for the dialog reset.
    val accountListViewModel = viewModel<AccountListViewModel>(
        factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return appComponent.accountListViewModel as T
            }
        }
    )

    // Consume a pending route once: navigate to it and clear it
    LaunchedEffect(Unit) {
        // Keyed on Unit, this reads pendingRoute once per entry into composition; a route set
        // while this composable stays composed is not followed until it leaves and comes back.
        settingsViewModel.pendingRoute?.let { route ->
            navController.navigate(route)
            // Clearing after navigating keeps the next entry from jumping to the same route again.
            settingsViewModel.setPendingRoute(null)
        }
    }

    // screen_settings is the root, so navigateUp and popBackStack in the other routes land back on
    // it when they were opened from it.
    NavHost(
        navController = navController,
        startDestination = "screen_settings"
    ) {
        composable("screen_settings") {
            // The only route passing true; every other route hides the bar when it composes.
            onToggleBottomNavigationBarVisibility(true)
            SettingsScreen(
                navController = navController,
                uiState = settingsViewModel.uiState.collectAsState().value,
                handleUiEvent = settingsViewModel::handleUiEvent,
                onHideSettingsBadge = onHideSettingsBadge,
            )
        }
        composable("graph_map_settings") {
            onToggleBottomNavigationBarVisibility(false)
            MapSettingsScreen(
                navigateBack = { navController.navigateUp() },
                viewModel = mapSettingsViewModel
            )
        }
        composable("screen_navigation_bar_settings") {
            onToggleBottomNavigationBarVisibility(false)
            NavigationBarSettingsScreen(
                navController = navController,
                uiState = navigationBarSettingsViewModel.uiState.collectAsState().value,
                onEvent = navigationBarSettingsViewModel::handleUiEvent,
            )
        }
        composable("graph_unit_card_configuration") {
            onToggleBottomNavigationBarVisibility(false)
            // Called in the composable body, so it runs on every composition of this entry, each
            // time before the nested graph draws.
            settingsViewModel.prepareUnitCardConfiguration()
            // rememberNavController gives the nested graph its own controller, kept across
            // recompositions, so its back stack is separate; onNavigateBack leaves it through the
            // outer controller.
            UnitCardConfigurationNavigationGraph(
                navController = rememberNavController(),
                onNavigateBack = { navController.navigateUp() }
            )
        }
        composable("screen_unit_info_tab_settings") {
            onToggleBottomNavigationBarVisibility(false)
            InfoSectionsScreen(
                navigateBack = { navController.navigateUp() },
                viewModel = infoSectionsViewModel,
            )
        }
        composable("screen_password_change") {
            onToggleBottomNavigationBarVisibility(false)
            PasswordChangeScreen(
                navController = navController,
                uiState = passwordChangeViewModel.uiState.collectAsState().value,
                handleUiEvent = passwordChangeViewModel::handleUiEvent,
                handleSettingsUiEvent = settingsViewModel::handleUiEvent,
            )
        }
        composable("graph_user_message") {
            onToggleBottomNavigationBarVisibility(false)
            // Same nested-controller setup as the unit card graph: its inner back stack stays
            // separate, and navigateUp on the outer controller closes it.
            PriveTiaGraph(
                navController = rememberNavController(),
                onNavigateBack = { navController.navigateUp() }
            )
        }
        composable("graph_faq") {
            onToggleBottomNavigationBarVisibility(false)
            val context = mainActivity
            // The chooser starts once per visit of this route, not on each composition, and the
            // route is left again. Only ActivityNotFoundException is caught, which is what
            // startActivity throws when no app can handle the intent; the user then sees a toast
            // instead.
            LaunchedEffect(Unit) {
                try {
                    // The account name is read once from the current state value, not collected,
                    // so the intent uses the name held when the effect starts.
                    val userName = settingsViewModel.uiState.value.accountName
                    context.startActivity(
                        Intent.createChooser(
                            FeedbackEmailHelper.createFeedbackIntent(context, userName),
                            mainActivity.getString(R.string.feedback)
                        )
                    )
                } catch (e: ActivityNotFoundException) {
                    val message = context.getString(R.string.no_email_client_installed)
                    // The toast uses the activity as context, so it shows over whatever screen is
                    // below once this route pops.
                    showToast(context, message)
                }
                // Runs after both the successful start and the caught failure, so this route never
                // stays on the back stack.
                navController.popBackStack()
            }
        }
        composable("screen_logout") {
            onToggleBottomNavigationBarVisibility(false)
            // Hides the logout dialog once when this entry opens, so the screen opens without it
            // and a dialog shown later is not hidden again by a recomposition.
            LaunchedEffect(Unit) {
                accountListViewModel.setDialogVisibility(AccountListDialog.SHOW_LOGOUT, state = false)
            }
            LogoutScreen(
                navController = navController,
                uiState = accountListViewModel.uiState.collectAsState().value,
                handleUiEvent = accountListViewModel::handleUiEvent,
                onSaveSubDestination = { settingsViewModel.setPendingRoute("screen_logout") },
                onLogoutSuccess = onLogoutSuccess,
                onNoAccounts = onNoAccounts,
                onShowError = onShowError,
                onHideError = onHideError,
            )
        }
    }
}
