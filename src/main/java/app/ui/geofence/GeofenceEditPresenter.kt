/*
 * Caches the geofence list and the group list that one fetch returns, and draws the tab's list
 * into whichever view is attached. Every path that fetches goes through load, which clears the
 * loading flag when its result arrives, stores both lists and then asks which resources allow
 * geofences to be created. The cache outlives detachView, so attachView and setGroupsMode redraw
 * from it without fetching once a load has succeeded.
 */
package app.ui.geofence

import app.executor.PostExecutionThread
import app.repository.UserSettingsStore
import app.usecase.LogEventUseCase
import app.usecase.LogScreenUseCase
import app.usecase.VideoIconUseCase
import app.usecase.geofence.GeofenceStyleUseCase
import app.usecase.geofence.GeofenceUpdateUseCase
import app.usecase.geofence.MapDisplayViewEvent
import app.usecase.geofence.QuotaViewEvent
import app.usecase.geofence.TravelService
import app.usecase.geofence.ZonesViewEvent
import app.ui.navigation.Router
import com.jalberix.bravaro.domain.entities.AnalyticsEvent
import geofences.ui.GeoFencesView
import groups.GeoFenceGroup
import lh.GeoFence2
import mvp.Presenter

/**
 * The geofences screen's presenter (geofences.ui.GeoFencesController): loads the geofences and the
 * geofence groups, which the screen's lists read from [geoFences] and [groups], shows the tab's
 * list and whether geofences can be created, and the area and perimeter of a selected geofence.
 */
class GeofenceEditPresenter(
    private val router: Router,
    private val resourceAccess: QuotaViewEvent,
    geofenceStyle: GeofenceStyleUseCase,
    private val geoFenceDetails: TravelService,
    private val geoFenceLists: ZonesViewEvent,
    mapDisplay: MapDisplayViewEvent,
    videoIcon: VideoIconUseCase,
    private val mapVisibility: GeofenceUpdateUseCase,
    private val logEvent: LogEventUseCase,
    logScreen: LogScreenUseCase,
    subscriber: PostExecutionThread,
    sessionStore: UserSettingsStore
) : Presenter<GeoFencesView> {

    /**
     * These lists are replaced as a whole only by a successful load, and they stay empty until
     * then; setChecked changes flags on these same objects in place.
     */
    var geoFences: List<GeoFence2> = emptyList()
        private set
    var groups: List<GeoFenceGroup> = emptyList()
        private set

    private var view: GeoFencesView? = null
    private var groupsMode = false
    /**
     * loaded becomes true on the first successful load and nothing sets it back to false; loading
     * is true from the start of a fetch until its result arrives, whether the fetch succeeds or
     * fails.
     */
    private var loaded = false
    private var loading = false

    override fun attachView(view: GeoFencesView) {
        this.view = view
        if (loaded) show()
    }

    override fun detachView() {
        view = null
    }

    /** Loads the lists unless they are loaded or loading. */
    fun loadData() {
        if (!loaded) refresh()
    }

    /** Loads the lists again, unless they are loading. */
    fun refresh() {
        if (!loading) load(reloadMap = false)
    }

    /** Loads the lists again for the tab [groupsMode] names, then the map. */
    fun reload(groupsMode: Boolean) {
        this.groupsMode = groupsMode
        // This path skips the loading check that refresh makes, so it fetches even while another
        // fetch is running.
        load(reloadMap = true)
    }

    fun setGroupsMode(groupsMode: Boolean) {
        this.groupsMode = groupsMode
        if (loaded) show()
    }

    fun logEvent(name: String) {
        logEvent.execute(AnalyticsEvent(name)).execute()
    }

    /** Shows the area and perimeter of [geoFence]. */
    fun selectGeoFence(geoFence: GeoFence2) {
        geoFenceDetails.execute(geoFence).subscribe { result ->
            result.fold({}, { details -> details?.let { view?.showGeoFenceDetails(it) } })
        }
    }

    /** Shows the geofences on the map, or hides them; a group stands for its geofences. */
    fun setChecked(geoFences: List<GeoFence2>, checked: Boolean) {
        geoFences.forEach { it.isChecked = checked }
        // A group counts as checked only if it has geofences and all of them are checked. For
        // example, checking 2 of a group's 3 geofences leaves the group unchecked, and an empty
        // group is never checked.
        groups.forEach { group -> group.isChecked = group.geoFences.isNotEmpty() && group.geoFences.all { it.isChecked } }
        // Only the ids of the geofences passed in are sent, all with the same checked value.
        mapVisibility.execute(geoFences.map { it.id }, checked).execute()
    }

    private fun load(reloadMap: Boolean) {
        loading = true
        view?.showProgress()
        geoFenceLists.execute().subscribe { result ->
            loading = false
            // A failure leaves the cache and loaded as they were; it only stops the refresh
            // indicator and shows the empty state.
            result.fold({
                view?.setRefreshing(false)
                view?.showNoGeoFences()
            }, { (geoFences, groups) ->
                this.geoFences = geoFences
                this.groups = groups
                loaded = true
                show()
                if (reloadMap) view?.reloadMap()
                // Each distinct resource id is asked about once; the view receives only the
                // resources whose value is true.
                resourceAccess.execute(geoFences.map { it.resourceId }.toSet()).subscribe { access ->
                    access.fold({}, { view?.setResourceAccess(it.filterValues { canCreate -> canCreate }) })
                }
            })
        }
    }

    private fun show() {
        val view = view ?: return
        view.hideProgress()
        view.setRefreshing(false)
        if (groupsMode) view.showGeoFenceGroups(groups) else view.showGeoFences(geoFences)
    }
}
