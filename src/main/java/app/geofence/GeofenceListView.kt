package app.geofence

import com.jalberix.bravaro.domain.entities.geofences.GeoFenceDomainEntity
import com.jalberix.bravaro.domain.entities.geofences.GeoFencesGroup
import base.BaseView

/**
 * Defines contract with geofences list UI.
 *
 */

interface GeofenceListView : BaseView {
    /**
     * Display geo fences data grouped with their corresponding groups.
     * @param geoFences The loaded geo fences
     * @param geoFencesGroups The loaded geo fences groups
     */
    fun showGeofenceGroups(geoFences: List<GeoFenceDomainEntity>, geoFencesGroups: List<GeoFencesGroup>)

    /**
     * Indicates whether the loading is in progress.
     * The UI should show appropriate loading indicator.
     *
     * @param loading `true` while loading and `false` when it ended.
     */
    fun setLoading(loading: Boolean)

    /**
     * Shows the given NotificationTemplate2 entries as the unit list.
     */
    fun showUnits(unitList: List<NotificationTemplate2>)

    /**
     * Sets the checked state of the single entry whose id is itemId, leaving the other entries as
     * they are.
     */
    fun setUnitChecked(itemId: Long, checked: Boolean)
}
