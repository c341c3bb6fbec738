/*
 * Keeps two GeofenceRepository references: one under a geofence name, one under a group name.
 */
package app.usecase.geofence

import app.repository.GeofenceRepository

class GeofenceGroupSaveUseCase(
    private val geofenceRepository: GeofenceRepository,
    private val geofenceGroupRepository: GeofenceRepository
)
