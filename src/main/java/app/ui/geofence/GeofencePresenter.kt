package app.ui.geofence

import app.executor.PostExecutionThread
import app.ui.navigation.Router
import app.usecase.DateRangeUseCase
import app.usecase.EventSync
import app.usecase.LogEventUseCase
import app.usecase.geofence.GeofenceAreaUseCase
import app.usecase.geofence.GeofenceSaveUseCase
import app.usecase.geofence.GeofenceShapeUseCase

/** Built by the graph (ScreenComponent) with what it takes; nothing calls it beyond that yet. */
class GeofencePresenter(
    private val router: Router,
    private val geofenceAreaUseCase: GeofenceAreaUseCase,
    private val geofenceShapeUseCase: GeofenceShapeUseCase,
    private val geofenceSaveUseCase: GeofenceSaveUseCase,
    private val eventSync: EventSync,
    private val dateRangeUseCase: DateRangeUseCase,
    private val logEventUseCase: LogEventUseCase,
    private val postExecutionThread: PostExecutionThread
)
