package app.ui.unitinfo

import android.content.res.Resources
import app.executor.PostExecutionThread
import app.repository.UserSettingsStore
import app.ui.navigation.Router
import app.usecase.LogScreenUseCase
import app.usecase.ZoneStatusUseCase
import app.usecase.expiration.CreditViewEvent
import app.usecase.expiration.ExpirationCheckUseCase
import app.usecase.geofence.MapDisplayViewEvent
import app.usecase.settings.MapClusteringUseCase
import app.usecase.settings.MapUnitsUseCase

/** Built by the graph (ScreenComponent) with what it takes; nothing calls it beyond that yet. */
class UnitOverviewPresenter(
    private val postExecutionThread: PostExecutionThread,
    private val router: Router,
    private val zoneStatusUseCase: ZoneStatusUseCase,
    private val creditViewEvent: CreditViewEvent,
    private val expirationCheckUseCase: ExpirationCheckUseCase,
    private val resources: Resources,
    private val mapUnitsUseCase: MapUnitsUseCase,
    private val mapClusteringUseCase: MapClusteringUseCase,
    private val mapDisplayViewEvent: MapDisplayViewEvent,
    private val logScreenUseCase: LogScreenUseCase,
    private val sessionStore: UserSettingsStore
)
