package app.usecase

import app.repository.GeofenceRepository
import app.repository.UnitRepository
import app.repository.UserSettingsStore
import app.repository.VehicleStore

/** Built by the graph (ScreenComponent) with what it takes; nothing calls it beyond that yet. */
class UnitNavigationUseCase(
    private val vehicleStore: VehicleStore,
    private val geofenceRepository: GeofenceRepository,
    private val unitRepository: UnitRepository,
    private val sessionStore: UserSettingsStore
)
