/*
 * GeoFenceListController calls these on its parent controller, when the parent implements them,
 * after a row tap.
 */
package geofences.ui

import groups.GeoFenceGroup
import lh.GeoFence2

/** What the lists of the geofences screen tell the screen. */
interface GeoFencesCallbacks {
    fun onGeoFenceSelected(item: GeoFence2)
    fun onGeoFenceDeselected(item: GeoFence2)
    fun onGroupSelected(item: GeoFenceGroup)
}
