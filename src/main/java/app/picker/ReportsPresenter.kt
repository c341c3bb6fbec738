/*
 * loadData fetches the server time and the saved report settings, which seed properties; choose
 * then loads the templates and hands the view a fitting template and the object asked for. The
 * view's later choices each replace properties and store it again. build counts report requests so
 * that only the latest answer reaches the view. attachView must come before loadData, since
 * answers are dropped while view is null.
 */
package app.picker

import app.executor.PostExecutionThread
import app.executor.ThreadExecutor
import app.password.PasswordChangeResult
import app.usecase.LogEventUseCase
import app.usecase.LogScreenUseCase
import app.usecase.SessionInfoUseCase
import app.usecase.report.EventsUseCase
import app.usecase.report.ReportDeleteUseCase
import app.usecase.report.ReportEventsUseCase
import app.usecase.report.ReportFormatUseCase
import app.usecase.report.ReportListUseCase
import app.usecase.report.ReportObjectsUseCase
import app.usecase.report.ReportSettingsUseCase
import app.ui.navigation.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.jalberix.bravaro.domain.entities.AnalyticsEvent
import com.jalberix.bravaro.domain.entities.ServerTime
import com.jalberix.bravaro.domain.entities.reports.ReportExecutionPropertiesDomain

/**
 * The report parameters screen's presenter: it gives the screen the server time, the choices of
 * the last report (or the object a report was asked for), keeps each new choice, builds the report
 * on the server and opens its result, or has the screen say there is no data.
 */
class ReportsPresenter(
    private val scheduler: PostExecutionThread,
    private val sessionInfoUseCase: SessionInfoUseCase,
    private val reportEventsUseCase: ReportEventsUseCase,
    private val reportListUseCase: ReportListUseCase,
    private val reportObjectsUseCase: ReportObjectsUseCase,
    private val reportDeleteUseCase: ReportDeleteUseCase,
    private val router: Router,
    private val eventsUseCase: EventsUseCase,
    private val logEventUseCase: LogEventUseCase,
    private val threadExecutor: ThreadExecutor,
    private val logScreenUseCase: LogScreenUseCase,
    private val reportSettingsUseCase: ReportSettingsUseCase,
    private val reportFormatUseCase: ReportFormatUseCase
) : ReportParamsPresenter {
    private var view: ReportParamsView? = null
    @Volatile
    private var properties = ReportExecutionPropertiesDomain(null, null, null)

    /** Counts the builds: the answer of one that was dropped (clearResults) is not shown. */
    private var build = 0

    override fun attachView(view: ReportParamsView) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }

    /**
     * Each attach logs SCREEN_EVENT once more.
     */
    override fun onViewAttached() = onScreenShown()

    override fun onScreenShown() = trackEvent(SCREEN_EVENT)

    override fun trackEvent(name: String) = logEventUseCase.execute(AnalyticsEvent(name)).execute()

    override fun setProgressVisible(visible: Boolean) {
        if (visible) view?.showLoading() else view?.hideLoading()
    }

    /**
     * A restored screen keeps what its view state holds and only gets the server time. Otherwise
     * the object asked for ([unitId] a unit, [groupId] a group) is chosen with a template of its
     * kind (the last one used when it fits), or else the last template is chosen again.
     */
    override fun loadData(unitId: Long?, groupId: Long?, isActivityRestoredFromBackgroundTask: Boolean) {
        // Asked before the restored check, so a restored screen still gets the server time; a
        // failure or a null time changes nothing.
        sessionInfoUseCase.serverTime().subscribe { result ->
            result.fold(ifLeft = {}, ifRight = { time -> time?.let { view?.setServerTime(it) } })
        }
        // Stops here so the saved settings and the object choice do not overwrite the restored
        // view state.
        if (isActivityRestoredFromBackgroundTask) return
        // properties is replaced before choose runs, since choose matches against its templateId.
        reportSettingsUseCase.execute().subscribe { result ->
            result.fold(ifLeft = {}, ifRight = { saved ->
                properties = saved
                view?.setOrientation(saved.orientation ?: OrientationPickerFragment.Orientation.PORTRAIT.value)
                when {
                    // A unit id wins when both ids are given; a failed lookup or a null object
                    // chooses nothing.
                    unitId != null -> reportObjectsUseCase.unit(unitId).subscribe { unit ->
                        unit.fold(ifLeft = {}, ifRight = { it?.let { choose(it.toPickerItem()) } })
                    }
                    groupId != null -> reportObjectsUseCase.group(groupId).subscribe { group ->
                        group.fold(ifLeft = {}, ifRight = { it?.let { choose(it.toPickerItem()) } })
                    }
                    // With no object asked for, only a saved template is chosen again.
                    saved.templateId != null -> choose(null)
                }
            })
        }
    }

    /** Chooses [item] (if any) and the template for it. */
    private fun choose(item: PickerItem?) {
        // Example: item is a unit and the saved template is a group one, so fitting keeps only
        // unit templates, find misses and the first unit template is chosen. With item null only
        // the saved template can be chosen; if the list no longer holds it, nothing is chosen.
        reportListUseCase.execute().subscribe { result ->
            result.fold(ifLeft = {}, ifRight = { templates ->
                val fitting = templates.map { it.toReportTemplate() }
                    .filter { item == null || it.itemType == item.itemType }
                val template = fitting.find { it.id == properties.templateId } ?: fitting.firstOrNull().takeIf { item != null }
                template?.let { view?.onTemplateChosen(it) }
                item?.let { view?.onItemModelSelected(it) }
            })
        }
    }

    override fun showTemplate(template: ReportTemplate?) {
        // Only clearing is stored here, and it clears the object too; a chosen template is stored
        // through showSelection.
        if (template == null) save(properties.copy(templateId = null, objectId = null))
    }

    override fun showSelection(template: ReportTemplate, item: PickerItem?) =
        save(properties.copy(templateId = template.id, objectId = item?.id))

    override fun setPortrait(isPortrait: Boolean) = save(
        properties.copy(
            orientation = (if (isPortrait) OrientationPickerFragment.Orientation.PORTRAIT
            else OrientationPickerFragment.Orientation.LANDSCAPE).value
        )
    )

    private fun save(properties: ReportExecutionPropertiesDomain) {
        // Set first because the lambda reads the field, not the parameter, whenever the use case
        // calls it.
        this.properties = properties
        reportSettingsUseCase.save { this.properties }.execute()
    }

    /** Drops the report being built: its answer will not be shown. */
    override fun clearResults() {
        // A pending showReport answer now finds its current different from build and is dropped.
        build++
        view?.hideLoading()
    }

    override fun showReport(
        objectId: Long,
        parentId: Long?,
        name: String,
        template: ReportTemplate,
        startMillis: Long,
        endMillis: Long,
        serverTime: ServerTime,
        intervalType: String,
        orientation: String
    ) {
        // Example: build is 3, so current is 4; a clearResults or another showReport raises build
        // to 5, and the answer for 4 is skipped.
        val current = ++build
        logEventUseCase.execute(AnalyticsEvent(BUILD_EVENT, INTERVAL_KEY, intervalType)).execute()
        reportEventsUseCase.execute(objectId, parentId, name, template.toTemplate(), startMillis, endMillis, orientation)
            .subscribe { result ->
                if (current != build) return@subscribe
                // Unauthorized shows access denied, while other failures only hide the progress. A
                // null report, or one whose tables all have no rows, asks to build again; all is
                // true on an empty list, so a report with no tables does too.
                result.fold(
                    ifLeft = { if (it == PasswordChangeResult.Unauthorized) view?.showAccessDenied() else view?.hideLoading() },
                    ifRight = { report ->
                        if (report == null || report.tables.all { it.rows.isEmpty() }) view?.showBuildReportAgain()
                        else view?.onReportBuilt("${template.name}: $name")
                    }
                )
            }
    }

    /** Opens the report built last, under [title]. */
    override fun showTitle(title: String) {
        // The result controller gets only the title and is pushed onto the router's stack.
        router.pushController(RouterTransaction.with(ReportResultController(title)))
    }

    private companion object {
        const val SCREEN_EVENT = "screen_reports"
        const val BUILD_EVENT = "report_build"
        const val INTERVAL_KEY = "interval"
    }
}
