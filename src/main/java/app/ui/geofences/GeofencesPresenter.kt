package app.ui.geofences

import app.executor.PostExecutionThread
import app.usecase.LogEventUseCase
import app.usecase.geofence.GeofenceDisplayUseCase
import app.usecase.geofence.MapDisplayViewEvent
import app.usecase.geofence.SupportEventHandler

/** Built by the graph (ScreenComponent) with what it takes; nothing calls it beyond that yet. */
class GeofencesPresenter(
    private val mapDisplayViewEvent: MapDisplayViewEvent,
    private val geofenceDisplayUseCase: GeofenceDisplayUseCase,
    private val supportEventHandler: SupportEventHandler,
    private val logEventUseCase: LogEventUseCase,
    private val postExecutionThread: PostExecutionThread
)
