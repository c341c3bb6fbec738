/*
 * Converts every geofence once, then builds each group by filtering that converted list, so one
 * geofence can appear in several groups and every group starts checked.
 */
package app.usecase.geofence

import app.repository.GeofenceRepository
import app.repository.UserSettingsStore
import groups.GeoFenceGroup
import id.call

/** The account's geofences, and its geofence groups, each with its geofences. */
class ZonesViewEvent(
    private val sessionStore: UserSettingsStore,
    private val geofenceRepository: GeofenceRepository
) {
    fun execute() = call {
        val geoFences = geofenceRepository.getGeoFences().map { it.toGeoFence2() }
        // A geofence joins a group only when its resource id matches and the group lists its id; a
        // listed id missing from getGeoFences is dropped.
        val groups = geofenceRepository.getGeoFencesGroups().map { group ->
            GeoFenceGroup(group.id, group.resourceId, group.name,
                geoFences.filter { it.resourceId == group.resourceId && it.id in group.geoFenceIds }, isChecked = true)
        }
        geoFences to groups
    }
}
