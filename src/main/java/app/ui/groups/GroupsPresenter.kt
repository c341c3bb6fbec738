/*
 * Caches the last fetched groups, each with its units, and draws them into the attached view,
 * leaving out the groups removed through this presenter. The first attach fetches; later attaches
 * only redraw the cache. After that, fetches come from refresh, or from reload once
 * setReloadRequired has flagged one. Unit actions read the cached units, and many view callbacks
 * only log an analytics event.
 */
package app.ui.groups

import android.content.res.Resources
import app.executor.PostExecutionThread
import app.usecase.GroupListUseCase
import app.usecase.LogEventUseCase
import app.usecase.group.GroupCreateUseCase
import app.usecase.group.GroupDetailsUseCase
import app.usecase.report.ReportTemplatesUseCase
import app.ui.navigation.Router
import com.fleetlogix.quantum.R
import com.jalberix.bravaro.domain.entities.AnalyticsEvent
import com.jalberix.bravaro.domain.entities.Group
import groups.GroupsView
import lh.UnitModel
import model.GroupModel

/**
 * The groups screen's presenter (groups.GroupsFragment): loads the groups with their units, takes a
 * swiped group out of the list, and runs the group and unit actions.
 */
class GroupsPresenter(
    private val loadGroups: GroupCreateUseCase,
    private val access: GroupDetailsUseCase,
    private val reportTemplates: ReportTemplatesUseCase,
    private val resources: Resources,
    private val hideGroup: GroupListUseCase,
    private val logEvent: LogEventUseCase,
    private val router: Router,
    subscriber: PostExecutionThread
) : groups.GroupsPresenter {

    private var view: GroupsView? = null
    private var groups: List<Pair<Group, List<UnitModel>>> = emptyList()
    /**
     * Holds the ids of groups taken out by removeGroup. It is never cleared, so those groups stay
     * hidden even when a later fetch still returns them.
     */
    private val removedIds = mutableSetOf<Long>()
    private var loaded = false
    /**
     * Set from outside and cleared by a successful fetch, so one flag leads to at most one reload
     * fetch.
     */
    private var reloadRequired = false
    private var swipeHintShown = false

    override fun attachView(view: GroupsView) {
        this.view = view
        // Back on the screen: whatever it waited for (a unit screen opening) is over.
        view.onRequestFinished(false)
        if (loaded) show() else loadGroupsItems()
    }

    override fun detachView() {
        view = null
    }

    override fun loadGroupsItems(clearList: Boolean) {
        view?.showLoading(true)
        loadGroups.execute().subscribe { result ->
            view?.showLoading(false)
            // A failed fetch only stops the loading indicator; the cache, loaded and
            // reloadRequired keep their values.
            result.fold({}, {
                groups = it
                loaded = true
                reloadRequired = false
                show()
            })
        }
    }

    private fun show() {
        val view = view ?: return
        // Every group is offered as editable and deletable, and its unit ids are passed exactly as
        // the group holds them.
        val shown = groups.filter { it.first.id !in removedIds }.map { (group, _) ->
            GroupModel(group.id, group.name, group.iconUrl, group.unitsId, canEdit = true, canDelete = true)
        }
        // With 4 or more rows, the hint is prepared on every show until the view calls
        // onSwipeHintShown; with 3 rows it never is.
        if (!swipeHintShown && shown.size > SWIPE_HINT_MIN_ROWS) view.prepareSwipeHint()
        view.onGroupsLoaded()
        view.showGroups(shown)
    }

    /**
     * A group id that is not in the cache gives an empty list rather than null.
     */
    override fun getUnits(group: GroupModel): List<UnitModel> =
        groups.firstOrNull { it.first.id == group.id() }?.second.orEmpty()

    override fun removeGroup(groupId: Long) {
        val group = groups.firstOrNull { it.first.id == groupId }?.first ?: return
        // The id is hidden locally before the use case runs, and the result is ignored. The list
        // is redrawn without the group only the next time show runs.
        removedIds += groupId
        hideGroup.execute(group).subscribe { }
    }

    /**
     * A null array does nothing.
     */
    override fun deleteGroups(selectedGroups: LongArray?) = selectedGroups?.forEach(::removeGroup) ?: Unit

    override fun isReadOnlyMode(): Boolean = access.isReadOnly()

    override fun setReloadRequired(reloadRequired: Boolean) {
        this.reloadRequired = reloadRequired
    }

    override fun reload() {
        if (reloadRequired) loadGroupsItems()
    }

    override fun refresh() = loadGroupsItems()

    override fun onRefresh() = refresh()

    override fun onViewReady() = reload()

    override fun copyCoordinates(coordinates: String) = router.copyToClipboard(coordinates)

    override fun openNavigationApps(latitude: Double?, longitude: Double?) {
        if (latitude != null && longitude != null) view?.showNavigationApps(latitude, longitude)
    }

    override fun showOnMap(latitude: Double?, longitude: Double?) = openNavigationApps(latitude, longitude)

    /**
     * A unit that belongs to several groups is shared once, and ids not found in the cache are
     * skipped.
     */
    override fun shareLocation(unitIds: LongArray) =
        router.shareLocation(groups.flatMap { it.second }.distinctBy { it.id }.filter { it.id in unitIds })

    /** Opens the reports tab with the unit (or the group) as the report's object. */
    override fun makeReport(unitId: Long?, groupId: Long?) {
        // The list always has two entries, the unit id followed by the group id, and either one
        // may be null.
        router.openTab(2, listOf(unitId, groupId))
    }

    override fun editUnit(unit: UnitModel) = router.editUnit(unit)

    override fun onUnitClicked(unit: UnitModel?) {}

    override fun onGroupSelected(position: Long?, deviceId: Long?) {}

    override fun searchGroups(searchString: String?) {}

    override fun onSearchClosed() {}

    override fun onAddGroupClick() {}

    override fun onCreateGroupClick() {}

    override fun onBackPressed() {}

    override fun onDetach() = detachView()

    override fun onFilterStarted() = log("groups_search")

    override fun onDismissClicked() = log("promo_group_dismiss")

    override fun onLaterClicked() = log("promo_group_later")

    override fun onConfirmClicked() = log("promo_group_confirm")

    override fun onPromoClosed() = log("promo_icons_on_main_closed")

    override fun onSwipeHintShown() {
        swipeHintShown = true
    }

    private fun log(name: String) {
        logEvent.execute(AnalyticsEvent(name)).execute()
    }

    private companion object {
        /** The swipe hint plays on a list of more rows than this. */
        const val SWIPE_HINT_MIN_ROWS = 3
    }
}
