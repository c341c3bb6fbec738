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
import h4.d_2
import theme.AppTheme
import utils.restoreActivityState

class MapSettingsController : d_2 {

    lateinit var mapSettingsViewModel: MapSettingsViewModel

    val mapsProvider: AppComponent by lazy {
        (hostActivity as MainActivity).getAppComponent()
    }

    private val hostActivity: Activity by lazy {
        // Evaluated once on first access; throws if V3() returns null at that point, so nothing
        // may touch it earlier.
        V3() ?: throw IllegalStateException("Controller is not attached to activity")
    }

    private val keepAlive: Boolean

    constructor(keepAlive: Boolean = false) {
        this.keepAlive = keepAlive
    }

    /**
     * The bundle is ignored, so a controller built this way always has keepAlive false.
     */
    constructor(args: Bundle) : this()

    override fun H4(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedViewState: Bundle?
    ): View {
        // Must run before setContent, which reads mapSettingsViewModel; an uninjected lateinit
        // property throws UninitializedPropertyAccessException.
        mapsProvider.inject(this)

        val composeView = ComposeView(hostActivity)
        composeView.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )
        composeView.setContent {
            AppTheme {
                MapSettingsScreen(
                    {
                        restoreActivityState(composeView.context as MainActivity)
                        l4().N()
                    },
                    mapSettingsViewModel,
                    keepAlive
                )
            }
        }
        return composeView
    }

    companion object
}
