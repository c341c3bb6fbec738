/*
 * Holds the geofence repository and the user settings store, both given at construction.
 */
package app.usecase.geofence

import app.repository.GeofenceRepository
import app.repository.UserSettingsStore

class GeofenceSearchUseCase(
    private val geofenceRepository: GeofenceRepository,
    private val sessionStore: UserSettingsStore
)
