/*
 * Saves and restores one integer in a Bundle under a key built from the class name; render does
 * nothing.
 */
package app.unitinfo

import android.os.Bundle
import viewstate.ViewState

class UnitInfoViewState : ViewState<UnitInfoView> {

    private var keyState = 0

    /**
     * A null bundle yields null, meaning nothing was restored; otherwise the stored value is read
     * with a default of 0 and this instance is returned.
     */
    override fun restoreState(bundle: Bundle?): ViewState<UnitInfoView>? {
        if (bundle == null) {
            return null
        }
        keyState = bundle.getInt(stateKey, 0)
        return this
    }

    override fun render(view: UnitInfoView?, retained: Boolean) {}

    override fun saveState(out: Bundle) {
        return out.putInt(stateKey, 0)
    }

    companion object {
        private val stateKey = UnitInfoViewState::class.java.name + "KeyState"
    }
}
