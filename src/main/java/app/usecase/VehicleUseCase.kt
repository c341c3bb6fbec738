package app.usecase

import app.repository.VehicleStore

/** Built by the graph (ScreenComponent) with what it takes; nothing calls it beyond that yet. */
class VehicleUseCase(
    private val vehicleStore: VehicleStore
)
