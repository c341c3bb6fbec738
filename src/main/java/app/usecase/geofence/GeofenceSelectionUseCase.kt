package app.usecase.geofence

import app.repository.GeofenceRepository

class GeofenceSelectionUseCase(private val geofenceRepository: GeofenceRepository)
