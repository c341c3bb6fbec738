/*
 * Hosts the settings navigation graph in a ComposeView built each time the view is created, and
 * connects its callbacks to the parent controller, the activity and a snackbar. Root actions go
 * through a cast of the parent, so they do nothing when the parent is not a RootController.
 */
package settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.navigation.compose.rememberNavController
import com.bluelinelabs.conductor.Controller
import com.google.android.material.snackbar.Snackbar
import root.RootController
import settings.navigation.SettingsNavigationGraph
import theme.AppTheme

/**
 * The settings tab: the settings screens ([SettingsNavigationGraph]) in a Compose view. They hide
 * the tab's badge and the bottom bar through [RootController]; after a logout the shell starts
 * again over the new session, and with no account left the app closes.
 */
class SettingsController : Controller() {

    /**
     * Holds the most recently shown snackbar, the one that onHideError dismisses.
     */
    private var errorBar: Snackbar? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View =
        ComposeView(inflater.context).apply {
            setContent {
                AppTheme {
                    SettingsNavigationGraph(
                        navController = rememberNavController(),
                        onHideSettingsBadge = { root()?.hideSettingsBadge() },
                        onToggleBottomNavigationBarVisibility = { root()?.animateBottomView(it, 200) },
                        onLogoutSuccess = { activity?.recreate() },
                        onNoAccounts = { activity?.finish() },
                        onShowError = { errorBar = Snackbar.make(this, it, Snackbar.LENGTH_INDEFINITE).apply { show() } },
                        onHideError = { errorBar?.dismiss() },
                    )
                }
            }
        }

    /**
     * `as?` yields null when there is no parent or the parent is another type, and the `?.` calls
     * above then do nothing.
     */
    private fun root() = parentController as? RootController
}
