/*
 * A Conductor controller whose view is a ComposeView hosting the themed section settings screen;
 * navigating back pops this controller from its router.
 */
package ui.settings.unitinfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import com.bluelinelabs.conductor.Controller
import com.jalberix.bravaro.presentation.MainActivity
import theme.AppTheme

/**
 * The Info tab's section settings (opened from its settings button): which sections the tab
 * shows, each switch saved at once ([InfoSectionsScreen]); leaves when the screen asks to.
 */
class SectionSettingsFragment : Controller() {

    /**
     * Lazy because activity is null until the controller is attached; the cast requires the host
     * to be MainActivity.
     */
    private val viewModel: InfoSectionsViewModel by lazy {
        (activity as MainActivity).getActivityComponent().infoSectionsViewModel
    }

    /**
     * Each view creation builds a fresh ComposeView, while the lazily found view model stays with
     * the controller.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View =
        ComposeView(container.context).apply {
            setContent {
                AppTheme {
                    InfoSectionsScreen(
                        navigateBack = { router.popController(this@SectionSettingsFragment) },
                        viewModel = viewModel
                    )
                }
            }
        }
}
