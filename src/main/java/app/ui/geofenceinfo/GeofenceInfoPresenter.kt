package app.ui.geofenceinfo

import app.executor.PostExecutionThread
import app.repository.UserSettingsStore
import app.ui.navigation.Router
import app.usecase.LogEventUseCase
import app.usecase.LogScreenUseCase
import app.usecase.VideoIconUseCase
import app.usecase.geofence.GeofenceColorUseCase
import app.usecase.geofence.GeofenceUpdateUseCase
import app.usecase.geofence.MapDisplayViewEvent
import app.usecase.geofence.RouteViewEvent
import app.usecase.geofence.TravelService

/** Built by the graph (ScreenComponent) with what it takes; nothing calls it beyond that yet. */
class GeofenceInfoPresenter(
    private val router: Router,
    private val routeViewEvent: RouteViewEvent,
    private val geofenceColorUseCase: GeofenceColorUseCase,
    private val travelService: TravelService,
    private val mapDisplayViewEvent: MapDisplayViewEvent,
    private val videoIconUseCase: VideoIconUseCase,
    private val geofenceUpdateUseCase: GeofenceUpdateUseCase,
    private val logEventUseCase: LogEventUseCase,
    private val logScreenUseCase: LogScreenUseCase,
    private val sessionStore: UserSettingsStore,
    private val postExecutionThread: PostExecutionThread
)
