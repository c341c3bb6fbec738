/*
 * Builds a Compose view that shows the unit edit screen, with the unit packed into the
 * controller's args. On its first composition it hands that unit to the injected view model. It
 * then renders the view model's state and sends the screen's events back to it. The icon choice is
 * the one step done outside Compose: the view model loads the icon list, and a platform dialog
 * turns the tapped row into a ChangeIcon event.
 */
package app.units.unitedit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.BundleCompat
import com.bluelinelabs.conductor.Controller
import com.fleetlogix.quantum.R
import lh.UnitModel
import theme.AppTheme

/**
 * Hosts the edit screen of a unit, opened from a unit's menu. The app's graph gives it its view
 * model (AppComponent.injectTrackingHandler) before it is pushed; it leaves when the screen asks
 * to. The icon row offers the icons of the server's library in a plain list; the one picked
 * arrives as UnitEditEvent.ChangeIcon.
 */
class UnitEditController(args: Bundle) : Controller(args) {

    /**
     * The unit travels in the args bundle, so the controller can be rebuilt from args alone.
     */
    constructor(unit: UnitModel) : this(Bundle().apply { putParcelable(KEY_UNIT, unit) })

    /**
     * It must be set before onCreateView runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: UnitEditViewModel

    /**
     * The unit is read from args on every access; checkNotNull throws if the bundle lacks it.
     */
    private val unit: UnitModel
        get() = checkNotNull(BundleCompat.getParcelable(args, KEY_UNIT, UnitModel::class.java))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View =
        ComposeView(container.context).apply {
            setContent {
                AppTheme {
                    // Runs when this content first composes, so a newly created view resets the
                    // state to the unit as passed in, and any unsaved edits are dropped.
                    LaunchedEffect(Unit) {
                        viewModel.handleUiEvent(UnitEditEvent.SetUiState(unit))
                    }
                    UnitEditScreen(
                        uiState = viewModel.uiState.collectAsState().value,
                        handleUiEvent = viewModel::handleUiEvent,
                        navigateBack = { router.popController(this@UnitEditController) },
                        unit = unit,
                        onSelectIconClick = ::pickIcon
                    )
                }
            }
        }

    private fun pickIcon() = viewModel.loadIcons { icons ->
        val context = activity ?: return@loadIcons
        AlertDialog.Builder(context)
            .setTitle(R.string.unit_icon)
            .setItems(icons.map { it.first }.toTypedArray()) { _, which ->
                val (name, url) = icons[which]
                // The icon's own name and address are sent together with the current rotation, so
                // picking a new icon keeps the rotation the user already set.
                viewModel.handleUiEvent(UnitEditEvent.ChangeIcon(url, name, viewModel.uiState.value.isIconRotated))
            }
            .show()
    }

    companion object {
        private const val KEY_UNIT = "unit"
    }
}

/** The app component's name (injectTrackingHandler) for the unit edit screen's host. */
typealias TrackingHandler = UnitEditController
