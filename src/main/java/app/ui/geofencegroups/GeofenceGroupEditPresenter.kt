package app.ui.geofencegroups

import app.executor.PostExecutionThread
import app.ui.navigation.Router
import app.usecase.DateRangeUseCase
import app.usecase.EventSync
import app.usecase.LocalUnitUseCase
import app.usecase.LogEventUseCase
import app.usecase.LogScreenUseCase
import app.usecase.geofence.AppHandler
import app.usecase.geofence.GeofenceColorUseCase
import app.usecase.geofence.GeofenceDetailsUseCase
import app.usecase.geofence.GeofenceGroupsUseCase
import app.usecase.geofence.GeofenceSearchUseCase
import app.usecase.geofence.GeofenceUpdateUseCase

/** Built by the graph (ScreenComponent) with what it takes; nothing calls it beyond that yet. */
class GeofenceGroupEditPresenter(
    private val router: Router,
    private val geofenceUpdateUseCase: GeofenceUpdateUseCase,
    private val geofenceSearchUseCase: GeofenceSearchUseCase,
    private val geofenceGroupsUseCase: GeofenceGroupsUseCase,
    private val geofenceDetailsUseCase: GeofenceDetailsUseCase,
    private val localUnitUseCase: LocalUnitUseCase,
    private val eventSync: EventSync,
    private val dateRangeUseCase: DateRangeUseCase,
    private val geofenceColorUseCase: GeofenceColorUseCase,
    private val logEventUseCase: LogEventUseCase,
    private val logScreenUseCase: LogScreenUseCase,
    private val postExecutionThread: PostExecutionThread,
    private val appHandler: AppHandler
)
