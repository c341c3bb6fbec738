package app.usecase.geofence

import app.repository.GeofenceRepository

class GeofenceListUseCase(private val geofenceRepository: GeofenceRepository)
