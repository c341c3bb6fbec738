package app.zones.list

import base.BaseView
import lh.GeoFence2
import lh.UnitModel
import od.MapSettingsViewModel

interface ZoneListView: BaseView {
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

}
