/*
 * Hosts the map settings Compose screen inside a Conductor controller. On view creation it injects
 * dependencies through the activity's app component, then builds a ComposeView themed with
 * AppTheme. It passes the screen the view model, the edit flag and a back callback, which restores
 * activity state and pops this controller from the router.
 */
package com.jalberix.bravaro.presentation.settings.screen.mapSettings

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.jalberix.bravaro.presentation.MainActivity
import app.component.AppComponent
import com.bluelinelabs.conductor.Controller
import theme.AppTheme
import utils.restoreActivityState

class MapSettingsController : Controller {

    /**
     * Set by appComponent.inject in onCreateView; reading it before then throws.
     */
    lateinit var mapSettingsViewModel: MapSettingsViewModel

    val appComponent: AppComponent by lazy {
        (hostActivity as MainActivity).getAppComponent()
    }

    private val hostActivity: Activity by lazy {
        // Evaluated once on first access; throws if activity returns null at that point, so nothing
        // may touch it earlier.
        activity ?: throw IllegalStateException("Controller is not attached to activity")
    }

    private val isEdit: Boolean

    constructor(isEdit: Boolean = false) {
        this.isEdit = isEdit
    }

    /**
     * The bundle is ignored, so a controller built this way always has isEdit false.
     */
    constructor(args: Bundle) : this()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedViewState: Bundle?
    ): View {
        // Must run before composition so mapSettingsViewModel is set; it also forces hostActivity,
        // which throws if the controller is detached.
        appComponent.inject(this)

        val composeView = ComposeView(hostActivity)
        composeView.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )
        composeView.setContent {
            AppTheme {
                MapSettingsScreen(
                    {
                        // Back action restores activity state first, then removes this controller.
                        restoreActivityState(composeView.context as MainActivity)
                        router.popCurrentController()
                    },
                    mapSettingsViewModel,
                    isEdit
                )
            }
        }
        return composeView
    }

    companion object
}
