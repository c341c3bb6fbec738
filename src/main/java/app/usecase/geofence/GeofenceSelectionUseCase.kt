/*
 * Passes through the repository's geofence groups, wrapped in a call run, without mapping them.
 */
package app.usecase.geofence

import app.repository.GeofenceRepository
import id.call

/** The geofence groups of the account's resources. */
class GeofenceSelectionUseCase(private val geofenceRepository: GeofenceRepository) {
    fun groups() = call { geofenceRepository.getGeoFencesGroups() }
}
