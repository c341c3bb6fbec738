package app.ui.map

import android.content.res.Resources
import app.executor.PostExecutionThread
import app.repository.UserSettingsStore
import app.ui.navigation.Router
import app.usecase.BackupHelper
import app.usecase.GroupListUseCase
import app.usecase.GroupUnitsUseCase
import app.usecase.LogEventUseCase
import app.usecase.report.ReportTemplatesUseCase
import app.usecase.settings.MapLayerSettingsUseCase
import app.usecase.settings.MapUnitsUseCase
import app.usecase.trip.TripColorUseCase
import app.usecase.trip.TripDetailsUseCase
import app.usecase.trip.TripListUseCase
import app.usecase.trip.TripStatsUseCase
import app.usecase.tripsettings.TripSettings
import app.usecase.tripsettings.TripThresholdUseCase
import app.usecase.tripsettings.TripUseCase

/** Built by the graph (ScreenComponent) with what it takes; nothing calls it beyond that yet. */
class MapPresenter(
    private val backupHelper: BackupHelper,
    private val mapUnitsUseCase: MapUnitsUseCase,
    private val postExecutionThread: PostExecutionThread,
    private val groupListUseCase: GroupListUseCase,
    private val router: Router,
    private val logEventUseCase: LogEventUseCase,
    private val resources: Resources,
    private val reportTemplatesUseCase: ReportTemplatesUseCase,
    private val mapLayerSettingsUseCase: MapLayerSettingsUseCase,
    private val groupUnitsUseCase: GroupUnitsUseCase,
    private val sessionStore: UserSettingsStore,
    private val tripDetailsUseCase: TripDetailsUseCase,
    private val tripListUseCase: TripListUseCase,
    private val tripColorUseCase: TripColorUseCase,
    private val tripStatsUseCase: TripStatsUseCase,
    private val tripUseCase: TripUseCase,
    private val tripSettings: TripSettings,
    private val tripThresholdUseCase: TripThresholdUseCase
)
