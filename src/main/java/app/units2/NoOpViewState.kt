package app.units2

import android.os.Bundle
import yk.RestorableViewState

/**
 * Saves and restores nothing: restore returns this same instance and apply leaves the view
 * unchanged.
 */
class NoOpViewState : RestorableViewState<UnitView> {

    override fun saveInstanceState(out: Bundle) { }

    override fun restoreInstanceState(state: Bundle?): RestorableViewState<UnitView> = this

    override fun apply(view: UnitView?, retained: Boolean) {
        // NO OPERATION
    }
}
