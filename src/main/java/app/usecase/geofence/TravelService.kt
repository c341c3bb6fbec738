/*
 * Looks up details by the geofence's resource id and id, passing true as the third argument; the
 * answer comes back wrapped in a call run.
 */
package app.usecase.geofence

import app.repository.GeofenceRepository
import app.repository.UserSettingsStore
import id.call
import lh.GeoFence2

/** A geofence's area and perimeter, from the geofences as last loaded. */
class TravelService(
    private val sessionStore: UserSettingsStore,
    private val geofenceRepository: GeofenceRepository
) {
    fun execute(geoFence: GeoFence2) = call {
        geofenceRepository.getGeoFenceDetails(geoFence.resourceId, geoFence.id, true)
    }
}
