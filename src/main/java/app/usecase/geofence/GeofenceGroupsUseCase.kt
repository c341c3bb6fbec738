/*
 * Stores the geofence repository passed to its constructor as a private property.
 */
package app.usecase.geofence

import app.repository.GeofenceRepository

class GeofenceGroupsUseCase(private val geofenceRepository: GeofenceRepository)
