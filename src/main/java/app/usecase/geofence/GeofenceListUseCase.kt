package app.usecase.geofence

import app.repository.GeofenceRepository
import id.call

/** The geofences of the account's resources. */
class GeofenceListUseCase(private val geofenceRepository: GeofenceRepository) {
    fun execute() = call { geofenceRepository.getGeoFences() }
}
