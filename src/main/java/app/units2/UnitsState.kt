/*
 * Holds the unit list shown on screen, saves it to a Bundle and restores it from one. It redraws
 * it through showUnits only while in DATA mode.
 */
package app.units2

import android.os.Bundle
import lh.UnitModel
import java.util.ArrayList
import viewstate.ViewState

class UnitsState: ViewState<UnitsView> {
    private var mode: Int = 0

    private var units: ArrayList<UnitModel> = ArrayList()

    private var searchActive: Boolean = false

    /**
     * A null bundle gives null and leaves the fields unchanged. A missing list becomes empty, and
     * a missing mode becomes 0, which renders nothing.
     */
    override fun restoreState(bundle: Bundle?): ViewState<UnitsView>? {
        return bundle?.let {
            this.units = it.getParcelableArrayList(KEY_UNITS) ?: ArrayList()
            this.mode = it.getInt(KEY_STATE, 0)
            this.searchActive = it.getBoolean(KEY_STATE_SEARCH, false)
            return this
        }
    }

    override fun saveState(outState: Bundle) {
        outState.run {
            putParcelableArrayList(KEY_UNITS, units)
            // DATA is written whatever the current mode, so a restored state always renders its
            // list, even an empty one.
            putInt(KEY_STATE, DATA)
            putBoolean(KEY_STATE_SEARCH, searchActive)
        }
    }

    override fun render(view: UnitsView?, retained: Boolean) {
        when (mode) {
            // Both LOADING and the initial mode 0 leave the view as it is.
            LOADING -> { }
            DATA -> {
                view?.showUnits(units)
            }
        }
    }

    fun setUnits(units: ArrayList<UnitModel>) {
        this.units = units
        // Setting units always switches to DATA, so the next render shows them.
        this.mode = DATA
    }

    companion object {
        const val LOADING = 1
        const val DATA = 2

        private const val KEY_STATE_SEARCH = "KEY_STATE_S"
        private val KEY_UNITS = UnitsState::class.java.name + "KeyUnits"
        private val KEY_STATE = UnitsState::class.java.name + "KeyState"
    }


}
