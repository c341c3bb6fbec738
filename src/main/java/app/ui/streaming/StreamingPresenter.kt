package app.ui.streaming

import android.content.res.Resources
import app.executor.PostExecutionThread
import app.ui.navigation.Router
import app.usecase.FavoriteManager
import app.usecase.LogEventUseCase
import app.usecase.StreamSessionUseCase
import app.usecase.TimeZoneService
import app.usecase.VideoIconUseCase
import app.usecase.expiration.CreditViewEvent
import app.usecase.expiration.ExpirationCheckUseCase
import app.usecase.geofence.MapDisplayViewEvent

/** Built by the graph (ScreenComponent) with what it takes; nothing calls it beyond that yet. */
class StreamingPresenter(
    private val timeZoneService: TimeZoneService,
    private val creditViewEvent: CreditViewEvent,
    private val expirationCheckUseCase: ExpirationCheckUseCase,
    private val streamSessionUseCase: StreamSessionUseCase,
    private val favoriteManager: FavoriteManager,
    private val resources: Resources,
    private val mapDisplayViewEvent: MapDisplayViewEvent,
    private val videoIconUseCase: VideoIconUseCase,
    private val router: Router,
    private val logEventUseCase: LogEventUseCase,
    private val postExecutionThread: PostExecutionThread
)
