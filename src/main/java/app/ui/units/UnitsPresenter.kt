/*
 * Every load goes through load, which shows progress and calls ZoneStatusUseCase.execute with the
 * reload flag. Only refresh passes true. The resulting units and account unit count go to show,
 * which caches the list in units. A retained re-attach, shareLocation and confirmSwipe all reuse
 * that cache. Swipe state is split between swipedUnit, which confirmSwipe consumes, and swipeOpen,
 * which only onUnitSwiped and resetSwipe change and which every show reapplies.
 */
package app.ui.units

import android.content.res.Resources
import app.executor.PostExecutionThread
import app.mvp.BasePresenter
import app.resources.Logger
import app.units2.UnitController
import app.units2.UnitsView
import app.updates.UpdateType
import app.usecase.LogEventUseCase
import app.usecase.LogScreenUseCase
import app.usecase.PaginationUseCase
import app.usecase.UnitReportUseCase
import app.usecase.UnitsGroupsUseCase
import app.usecase.ZoneStatusUseCase
import app.usecase.report.ReportTemplatesUseCase
import app.ui.navigation.Router
import com.fleetlogix.quantum.R
import com.jalberix.bravaro.domain.entities.AnalyticsEvent
import com.jalberix.bravaro.presentation.MainActivity
import lh.UnitModel

/**
 * The units list's presenter (app.units2.UnitsPresenterImpl): loads the units shown in the list
 * and keeps them up to date while the list wants updates, asks to add the account's units when
 * none is shown, takes a swiped unit out of the list once confirmed, and runs the row actions.
 */
class UnitsPresenter(
    private val unitsList: ZoneStatusUseCase,
    subscriber: PostExecutionThread,
    private val unitReport: UnitReportUseCase,
    private val resources: Resources,
    private val logEvent: LogEventUseCase,
    private val hideUnit: PaginationUseCase,
    private val showAllUnits: UnitsGroupsUseCase,
    private val router: Router,
    private val reportTemplates: ReportTemplatesUseCase,
    private val logScreen: LogScreenUseCase
) : BasePresenter<UnitsView>(subscriber), app.units2.UnitsPresenter {

    /**
     * Null until the first successful load. After that it holds the last list shown, minus any
     * unit removed by confirmSwipe.
     */
    private var units: List<UnitModel>? = null
    /**
     * Read only when a UNIT_UPDATE arrives. False makes those updates skip the reload.
     */
    private var needsUpdate = true
    /**
     * Set but never cleared. With a cached list, it makes attachView show that list instead of
     * loading.
     */
    private var retainState = false
    private var swipedUnit: UnitModel? = null
    private var swipeOpen = false
    /**
     * Once true, an empty list no longer brings up the add-units dialog.
     */
    private var addUnitsDeclined = false
    private var scrollHintShown = false

    override fun attachView(view: UnitsView) {
        super.attachView(view)
        subscribeUpdate(UpdateType.UNIT_UPDATE) { if (needsUpdate) load(reload = false) }
        val kept = units
        if (kept != null && retainState) view.showUnits(kept) else loadUnits()
    }

    override fun loadUnits() = load(reload = false)

    override fun refresh() = load(reload = true)

    private fun load(reload: Boolean) {
        runOnView { it.showProgress(true) }
        unitsList.execute(reload).subscribe { result ->
            runOnView { it.showProgress(false) }
            // A failure is only logged, and the cached list and shown rows stay as they were.
            result.fold({ Logger.log("Load units failure: $it") }, { (units, accountUnits) -> show(units, accountUnits) })
        }
    }

    private fun show(units: List<UnitModel>, accountUnits: Int) = runOnView { view ->
        this.units = units
        // The swipe hint is played once, on the first list with rows to swipe.
        if (!scrollHintShown && units.isNotEmpty()) view.disableScroll()
        view.showUnits(units)
        view.setSwipeEnabled(!swipeOpen)
        // For example, 0 units shown with 5 in the account and no decline yet raises the dialog.
        // With 0 units in the account, it does not.
        if (units.isEmpty() && accountUnits > 0 && !addUnitsDeclined) view.showAddUnitsDialog()
    }

    override fun setNeedsUpdate(needsUpdate: Boolean) {
        this.needsUpdate = needsUpdate
    }

    override fun onShown() {
        logScreen.execute("units").subscribe { }
    }

    override fun onSearchStarted() {
        logEvent.execute(AnalyticsEvent("units_search")).subscribe { }
    }

    override fun onScrollHintShown() {
        scrollHintShown = true
    }

    override fun enableStateRetaining() {
        retainState = true
    }

    /** The activity the screens are pushed on. */
    private val activity: MainActivity? get() = router.activity as? MainActivity

    override fun openUnit(id: Long, name: String, unit: UnitModel) {
        // If the router's activity is not a MainActivity, nothing opens.
        activity?.openController(UnitController(id, name, unit))
    }

    override fun copyToClipboard(text: String) = router.copyToClipboard(text)

    override fun editUnit(unit: UnitModel) = router.editUnit(unit)

    /**
     * Only ids found in the cached list are shared. For example, ids [3, 5] against cached units 3
     * and 4 share unit 3 alone.
     */
    override fun shareLocation(unitIds: LongArray) = router.shareLocation(units.orEmpty().filter { it.id in unitIds })

    /** Makes the unit (or group) the report screen's object, then opens the reports tab with it chosen. */
    override fun makeReport(unitId: Long?, groupId: Long?) {
        // The unit id wins over the group id, and with both null nothing happens. The tab still
        // receives both values, nulls included.
        val objectId = unitId ?: groupId ?: return
        unitReport.setReportObject(objectId).subscribe { result ->
            result.fold({ Logger.log("Set report object failure: $it") }, {
                // Reached only after the report object is set, so a failure leaves the tab
                // unopened.
                router.openTab(REPORTS_TAB, listOf(unitId, groupId))
            })
        }
    }

    override fun openNavigationApps(latitude: Double?, longitude: Double?) {
        if (latitude != null && longitude != null) runOnView { it.showLocation(latitude, longitude) }
    }

    override fun onUnitSwiped(unit: UnitModel) {
        swipedUnit = unit
        swipeOpen = true
        runOnView { it.setSwipeEnabled(false) }
    }

    override fun resetSwipe() {
        swipeOpen = false
        runOnView { it.setSwipeEnabled(true) }
    }

    override fun confirmSwipe() {
        val unit = swipedUnit ?: return
        // Cleared before the request starts, so a second confirm while it runs finds nothing and
        // returns.
        swipedUnit = null
        hideUnit.execute(unit.id).subscribe { result ->
            result.fold({ Logger.log("Remove unit failure: $it") }, {
                // The cache is filtered instead of reloaded. swipeOpen is left as it is, so
                // swiping stays off until resetSwipe.
                units = units.orEmpty().filter { it.id != unit.id }
                runOnView { view -> view.showUnits(units.orEmpty()) }
            })
        }
    }

    override fun addNewUnits() {
        // After a success, the list loads again without forcing a reload.
        showAllUnits.execute().subscribe { result ->
            result.fold({ Logger.log("Add units failure: $it") }, { loadUnits() })
        }
    }

    override fun declineNewUnits() {
        addUnitsDeclined = true
    }

    private companion object {
        /** The root shell's reports tab (RootController). */
        const val REPORTS_TAB = 2
    }
}
