/*
 * Takes the zone list screen's events: show-zones, zone or state clicks with their units, filter
 * changes, and requests to load data.
 */
package app.zones.list

import base.AnalyticsView
import lh.GeoFence2
import lh.UnitModel
import od.MapSettingsViewModel
import mvp.Presenter

interface ZoneListPresenter: Presenter<ZoneListView>, AnalyticsView {
    fun onShowZonesOnMap(zones: List<Pair<GeoFence2, List<UnitModel>>>)
    fun onFilterChanged(isVisible: Boolean)
    fun onViewShown()
    fun onZoneClicked(item: Pair<GeoFence2, List<UnitModel>>)
    fun onStateClicked(item: Pair<MapSettingsViewModel?, List<UnitModel>>)
}
