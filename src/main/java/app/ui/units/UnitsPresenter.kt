package app.ui.units

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.widget.Toast
import app.executor.PostExecutionThread
import app.mvp.BasePresenter
import app.resources.Logger
import app.units.unitedit.UnitEditController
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
import java.util.Locale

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

    private var units: List<UnitModel>? = null
    private var needsUpdate = true
    private var retainState = false
    private var swipedUnit: UnitModel? = null
    private var swipeOpen = false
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
            result.fold({ Logger.log("Load units failure: $it") }, { (units, accountUnits) -> show(units, accountUnits) })
        }
    }

    private fun show(units: List<UnitModel>, accountUnits: Int) = runOnView { view ->
        this.units = units
        // The swipe hint is played once, on the first list with rows to swipe.
        if (!scrollHintShown && units.isNotEmpty()) view.disableScroll()
        view.showUnits(units)
        view.setSwipeEnabled(!swipeOpen)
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
        activity?.openController(UnitController(id, name, unit))
    }

    override fun copyToClipboard(text: String) {
        val activity = router.activity ?: return
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text))
        Toast.makeText(activity, resources.getString(R.string.copied), Toast.LENGTH_SHORT).show()
    }

    /** Opens the unit's edit screen, its view model given by the activity's component. */
    override fun editUnit(unit: UnitModel) {
        val activity = activity ?: return
        activity.openController(UnitEditController(unit).also { activity.getActivityComponent().inject(it) })
    }

    /** Shares a map link to where each of the units is, one line per unit. */
    override fun shareLocation(unitIds: LongArray) {
        val activity = router.activity ?: return
        val text = units.orEmpty().filter { it.id in unitIds }.mapNotNull { unit ->
            unit.position?.let { String.format(Locale.US, "%s: https://maps.google.com/?q=%.7f,%.7f", unit.name, it.latitude, it.longitude) }
        }.joinToString("\n")
        if (text.isEmpty()) return
        val share = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(share, resources.getString(R.string.share_location)))
    }

    /** Makes the unit (or group) the report screen's object, then opens the reports tab with it chosen. */
    override fun makeReport(unitId: Long?, groupId: Long?) {
        val objectId = unitId ?: groupId ?: return
        unitReport.setReportObject(objectId).subscribe { result ->
            result.fold({ Logger.log("Set report object failure: $it") }, {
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
        swipedUnit = null
        hideUnit.execute(unit.id).subscribe { result ->
            result.fold({ Logger.log("Remove unit failure: $it") }, {
                units = units.orEmpty().filter { it.id != unit.id }
                runOnView { view -> view.showUnits(units.orEmpty()) }
            })
        }
    }

    override fun addNewUnits() {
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
