package app.units.unitedit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.BundleCompat
import com.bluelinelabs.conductor.Controller
import lh.UnitModel
import theme.AppTheme

/**
 * Hosts the edit screen of a unit, opened from a unit's menu. The app's graph gives it its view
 * model (AppComponent.injectTrackingHandler) before it is pushed; it leaves when the screen asks
 * to. No icon library screen exists to open from the icon row: a chosen icon arrives as
 * UnitEditEvent.ChangeIcon.
 */
class UnitEditController(args: Bundle) : Controller(args) {

    constructor(unit: UnitModel) : this(Bundle().apply { putParcelable(KEY_UNIT, unit) })

    lateinit var viewModel: UnitEditViewModel

    private val unit: UnitModel
        get() = checkNotNull(BundleCompat.getParcelable(args, KEY_UNIT, UnitModel::class.java))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View =
        ComposeView(container.context).apply {
            setContent {
                AppTheme {
                    LaunchedEffect(Unit) {
                        viewModel.handleUiEvent(UnitEditEvent.SetUiState(unit))
                    }
                    UnitEditScreen(
                        uiState = viewModel.uiState.collectAsState().value,
                        handleUiEvent = viewModel::handleUiEvent,
                        navigateBack = { router.popController(this@UnitEditController) },
                        unit = unit,
                        onSelectIconClick = {}
                    )
                }
            }
        }

    companion object {
        private const val KEY_UNIT = "unit"
    }
}

/** The app component's name (injectTrackingHandler) for the unit edit screen's host. */
typealias TrackingHandler = UnitEditController
