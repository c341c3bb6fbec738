/*
 * Holds two GeofenceRepository references, one named for geofences, one for groups.
 */
package app.usecase.geofence

import app.repository.GeofenceRepository

class GeofenceGroupCopyUseCase(
    private val geofenceRepository: GeofenceRepository,
    private val geofenceGroupRepository: GeofenceRepository
)
