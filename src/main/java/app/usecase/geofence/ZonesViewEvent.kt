package app.usecase.geofence

import app.repository.GeofenceRepository
import app.repository.UserSettingsStore

class ZonesViewEvent(
    private val sessionStore: UserSettingsStore,
    private val geofenceRepository: GeofenceRepository
)
