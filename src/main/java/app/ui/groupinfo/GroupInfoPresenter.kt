/*
 * Fetches the dashboard's unit-state cards and geofence list in one call, hands both to the
 * attached view, and logs analytics events for the dashboard's clicks. A fetch starts on every
 * attach and whenever the filter becomes visible. The loading flag stops a second fetch from
 * starting while one is running.
 */
package app.ui.groupinfo

import app.executor.PostExecutionThread
import app.usecase.GroupListUseCase
import app.usecase.LogEventUseCase
import app.usecase.group.GroupEditUseCase
import app.zones.list.ZoneListPresenter
import app.zones.list.ZoneListView
import app.ui.navigation.Router
import com.jalberix.bravaro.domain.entities.AnalyticsEvent
import lh.GeoFence2
import lh.UnitModel
import od.MapSettingsViewModel

/**
 * The dashboard's presenter (app.zones.list.ZoneListFragment): the unit-state cards with their
 * units, and the geofences that hold units, the one with the most first.
 */
class GroupInfoPresenter(
    private val dashboard: GroupEditUseCase,
    private val router: Router,
    subscriber: PostExecutionThread,
    private val logEvent: LogEventUseCase,
    groupList: GroupListUseCase
) : ZoneListPresenter {

    private var view: ZoneListView? = null
    private var loading = false

    override fun attachView(view: ZoneListView) {
        this.view = view
        onViewShown()
    }

    override fun detachView() {
        view = null
    }

    /** Loads the counts again (unless they are loading), showing placeholders meanwhile. */
    override fun onViewShown() {
        if (loading) return
        loading = true
        view?.showStatesShimmer()
        view?.showZonesShimmer()
        // On failure nothing more reaches the view. loading is cleared either way, so the next
        // call to onViewShown can try again.
        dashboard.execute().subscribe { result ->
            loading = false
            result.fold({}, { (states, zones) ->
                view?.showStates(states)
                view?.showZones(zones)
            })
        }
    }

    override fun onFilterChanged(isVisible: Boolean) {
        if (isVisible) onViewShown()
    }

    /** Shows the geofences on the map: the units map tab opens with them. */
    override fun onShowZonesOnMap(zones: List<Pair<GeoFence2, List<UnitModel>>>) {
        log("dashboard_show_zones")
        // Only the geofence ids are sent, and their units are dropped. The map tab opens, with no
        // extra argument, only when the showOnMap call emits.
        dashboard.showOnMap(zones.map { it.first.id }).subscribe { router.openTab(UNITS_MAP_TAB, null) }
    }

    override fun onZoneClicked(item: Pair<GeoFence2, List<UnitModel>>) = onShowZonesOnMap(listOf(item))

    /**
     * The event name ends with the state's name in lower case, so a state named Moving logs
     * dashboard_state_moving; a null state gives dashboard_state_null.
     */
    override fun onStateClicked(item: Pair<MapSettingsViewModel?, List<UnitModel>>) =
        log("dashboard_state_${item.first?.name?.lowercase()}")

    override fun onScreenShown() = log("dashboard")

    override fun trackEvent(name: String) = log(name)

    private fun log(name: String) {
        logEvent.execute(AnalyticsEvent(name)).execute()
    }

    private companion object {
        const val UNITS_MAP_TAB = 1
    }
}
