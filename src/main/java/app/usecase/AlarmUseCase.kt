/*
 * Holds the geofence and unit repositories it is built with.
 */
package app.usecase

import app.repository.GeofenceRepository
import app.repository.UnitRepository

class AlarmUseCase(
    private val geofenceRepository: GeofenceRepository,
    private val unitRepository: UnitRepository
)
