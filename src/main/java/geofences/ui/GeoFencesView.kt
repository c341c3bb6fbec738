/*
 * The presenter drives the geofences screen through these calls: the data for the two lists, the
 * loading, empty and progress states, fitting and reloading the map, the tab shown, and which
 * resources allow new geofences.
 */
package geofences.ui

import base.BaseView
import com.jalberix.bravaro.domain.entities.geofences.GeoFenceDetails
import groups.GeoFenceGroup
import lh.GeoFence2

/** The geofences screen: the map with the geofences and geofence groups lists in a panel. */
interface GeoFencesView : BaseView {
    fun showGeoFences(geoFences: List<GeoFence2>)
    fun showGeoFenceGroups(geoFences: List<GeoFenceGroup>)
    /** True asks for the lists again. */
    fun onLoadingChanged(loading: Boolean)
    fun onEmptyStateChanged(emptyState: Int)
    /** The area and perimeter of the selected geofence. */
    fun showGeoFenceDetails(geoFence: GeoFenceDetails)
    /** Fits the map to the geofence. */
    fun showGeoFence(item: GeoFence2)
    fun showNoGeoFences()
    fun showProgress()
    fun hideProgress()
    fun selectTab(position: Int)
    fun hideCreateButton()
    /** Each resource of the user with whether geofences can be created in it. */
    fun setResourceAccess(resourcesWithAccess: Map<Long, Boolean>)
    fun resetMapState()
    /**
     * Fits the map to the geofences of the group.
     */
    fun fitMapToGroup(item: GeoFenceGroup)
    fun reloadMap()
}
