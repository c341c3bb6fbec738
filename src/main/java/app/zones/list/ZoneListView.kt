package app.zones.list

import base.BaseView
import lh.GeoFence2
import lh.UnitModel
import od.MapSettingsViewModel
import presentation.BaseMvpView

interface ZoneListView: BaseView, BaseMvpView {
    /**
     * A null state in a pair is drawn as an empty placeholder card.
     */
    fun showStates(states: List<Pair<MapSettingsViewModel?, List<UnitModel>>>)
    /**
     * Each zone comes with its units; the list shows at most three zones.
     */
    fun showZones(zones: List<Pair<GeoFence2, List<UnitModel>>>)
    fun showZonesShimmer()
    fun showStatesShimmer()
    fun setProgressVisible(visible: Boolean)

    /** The host's filter was shown or hidden. */
    fun onFilterChanged(isVisible: Boolean)
    /** The host's data is ready: the screen asks for its counts. */
    fun onDataReady(isReady: Boolean)
    fun onReload()
}
