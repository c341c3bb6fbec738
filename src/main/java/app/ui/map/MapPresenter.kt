/*
 * Each attach resets the shown flag, subscribes to unit updates and loads at once, and every
 * update loads again. The first successful load for a view draws the visible geofences and sets
 * the markers, and later loads only move them. A failed load is just logged and leaves the map as
 * it was.
 */
package app.ui.map

import android.content.res.Resources
import app.executor.PostExecutionThread
import app.map.UnitsMapView
import app.mvp.BasePresenter
import app.resources.Logger
import app.repository.UserSettingsStore
import app.ui.navigation.Router
import app.updates.UpdateType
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
import app.units2.UnitController
import com.bluelinelabs.conductor.RouterTransaction
import lh.UnitModel

/**
 * The units map's presenter: shows the units as markers and in the list, then moves the markers
 * with each units update.
 */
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
) : BasePresenter<UnitsMapView>(postExecutionThread) {

    /** The view shows units already: later loads only move the markers. */
    private var shown = false

    override fun attachView(view: UnitsMapView) {
        super.attachView(view)
        // A newly attached view has no markers yet, so without this reset it would get updateUnits
        // on an empty map and never see geofences.
        shown = false
        // Each units update re-runs the whole load; the shown flag turns it into updateUnits.
        subscribeUpdate(UpdateType.UNIT_UPDATE) { load() }
        load()
    }

    private fun load() = mapUnitsUseCase.execute().subscribe { result ->
        result.fold({ Logger.log("Load map units failure: $it") }, { units ->
            runOnView { view ->
                if (shown) {
                    view.updateUnits(units)
                } else {
                    // Geofences are drawn only with the first set of units, from the kept visible
                    // set, and not on each update.
                    view.showGeoFences(sessionStore.getVisibleGeoFences())
                    view.setUnits(units)
                }
                // Set only inside the view block, so a load whose block never runs leaves the next
                // one to draw from scratch.
                shown = true
            }
        })
    }

    /**
     * Pushes the unit's screen; unit may be null, leaving UnitController only the id and name.
     */
    fun openUnit(id: Long, name: String, unit: UnitModel?) =
        router.pushController(RouterTransaction.with(UnitController(id, name, unit)))
}
