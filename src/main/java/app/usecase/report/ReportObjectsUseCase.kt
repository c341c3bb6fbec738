package app.usecase.report

import app.repository.GeofenceRepository
import app.repository.UnitRepository

class ReportObjectsUseCase(
    private val unitRepository: UnitRepository,
    private val geofenceRepository: GeofenceRepository
)
