/*
 * Returns the repository's geofence entities unchanged, inside a call run, without mapping them.
 */
package app.usecase.geofence

import app.repository.GeofenceRepository
import id.call

/** The geofences of the account. */
class GeofenceListUseCase(private val geofenceRepository: GeofenceRepository) {
    fun geoFences() = call { geofenceRepository.getGeoFences() }
}
