/*
 * Keeps the geofence repository it is built with as a private field.
 */
package app.usecase.geofence

import app.repository.GeofenceRepository

class GeofenceShapeUseCase(private val geofenceRepository: GeofenceRepository)
