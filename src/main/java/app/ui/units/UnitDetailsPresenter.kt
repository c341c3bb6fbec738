package app.ui.units

import android.content.res.Resources
import app.executor.PostExecutionThread
import app.repository.UnitRepository
import app.repository.UserSettingsStore
import app.ui.navigation.Router
import app.usecase.ApplicationService
import app.usecase.CarService
import app.usecase.GroupListUseCase
import app.usecase.LogEventUseCase
import app.usecase.UnitDataUseCase
import app.usecase.UnitDetailsUseCase
import app.usecase.UnitSummaryUseCase
import app.usecase.profile.ProfileUnitsUseCase
import app.usecase.profile.ProfileViewEvent
import app.usecase.report.ReportTemplatesUseCase
import app.usecase.settings.MapLayerSettingsUseCase
import app.usecase.settings.MapUnitsUseCase
import app.usecase.trip.TripColorUseCase
import app.usecase.trip.TripStatsUseCase
import app.usecase.tripsettings.TripSettings
import app.usecase.tripsettings.TripThresholdUseCase
import app.usecase.tripsettings.TripUseCase

/** Built by the graph (ScreenComponent) with what it takes; nothing calls it beyond that yet. */
class UnitDetailsPresenter(
    private val unitDetailsUseCase: UnitDetailsUseCase,
    private val mapUnitsUseCase: MapUnitsUseCase,
    private val profileUnitsUseCase: ProfileUnitsUseCase,
    private val postExecutionThread: PostExecutionThread,
    private val unitRepository: UnitRepository,
    private val router: Router,
    private val resources: Resources,
    private val groupListUseCase: GroupListUseCase,
    private val logEventUseCase: LogEventUseCase,
    private val reportTemplatesUseCase: ReportTemplatesUseCase,
    private val unitDataUseCase: UnitDataUseCase,
    private val applicationService: ApplicationService,
    private val carService: CarService,
    private val profileViewEvent: ProfileViewEvent,
    private val mapLayerSettingsUseCase: MapLayerSettingsUseCase,
    private val unitSummaryUseCase: UnitSummaryUseCase,
    private val sessionStore: UserSettingsStore,
    private val tripColorUseCase: TripColorUseCase,
    private val tripStatsUseCase: TripStatsUseCase,
    private val tripUseCase: TripUseCase,
    private val tripSettings: TripSettings,
    private val tripThresholdUseCase: TripThresholdUseCase
)
