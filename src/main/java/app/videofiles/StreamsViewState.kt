/*
 * Holds a unit list, a state number and a fullscreen flag for the stream settings view, moving
 * them into and out of a Bundle.
 */
package app.videofiles

import android.os.Bundle
import lh.UnitModel
import viewstate.ViewState

class StreamsViewState : ViewState<StreamsSettingsView> {

    companion object {
        /**
         * Class-name prefixes keep these keys distinct from the FilesViewState keys, which share
         * the same suffixes.
         */
        private val KEY_UNITS: String = StreamsViewState::class.java.name + "KeyUnits"
        private val KEY_STATE: String = StreamsViewState::class.java.name + "KeyState"
    }

    private var state: Int = 0
    private var units: ArrayList<UnitModel> = arrayListOf()
    private var isFullscreen: Boolean = false

    /**
     * A null bundle yields null; a present bundle fills a missing unit list with an empty one and
     * the other fields with defaults.
     */
    override fun restoreState(bundle: Bundle?): ViewState<StreamsSettingsView>? {
        return bundle?.let {
            val units = it.getParcelableArrayList<UnitModel>(KEY_UNITS)
            this.units = units ?: arrayListOf()
            this.state = it.getInt(KEY_STATE, 0)
            this.isFullscreen = it.getBoolean("KEY_STATE_S", false)
            this
        }
    }

    override fun saveState(bundle: Bundle) {
        bundle.run {
            putParcelableArrayList(KEY_UNITS, units)
            putInt(KEY_STATE, 2)
            putBoolean("KEY_STATE_S", isFullscreen)
        }
    }

    override fun render(view: StreamsSettingsView?, retained: Boolean) {
    }
}
