package app.units2

import android.os.Bundle
import viewstate.ViewState

/**
 * Saves and restores nothing: restore returns this same instance and render leaves the view
 * unchanged.
 */
class NoOpViewState : ViewState<UnitView> {

    override fun saveState(out: Bundle) { }

    override fun restoreState(state: Bundle?): ViewState<UnitView> = this

    override fun render(view: UnitView?, retained: Boolean) {
        // NO OPERATION
    }
}
