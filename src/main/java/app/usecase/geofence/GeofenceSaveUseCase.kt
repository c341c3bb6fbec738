package app.usecase.geofence

import app.repository.GeofenceRepository
import app.repository.UserSettingsStore
import com.jalberix.bravaro.domain.entities.geofences.GeoFenceDetails
import id.call

/** Creates a geofence on the server. */
class GeofenceSaveUseCase(
    private val geofenceRepository: GeofenceRepository,
    private val sessionStore: UserSettingsStore
) {
    /** A circle of the details' area around their centre; gives the geofence as the server keeps it, or null. */
    fun execute(details: GeoFenceDetails) = call { geofenceRepository.createGeoFence(details) }
}
