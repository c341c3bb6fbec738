/*
 * Keeps the geofence repository it is constructed with as a private field.
 */
package app.usecase.geofence

import app.repository.GeofenceRepository

class AppHandler(private val geofenceRepository: GeofenceRepository)
