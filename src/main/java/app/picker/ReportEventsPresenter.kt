/*
 * Turns the last report result into display tables. Each attach logs a screen event and subscribes
 * to the result. Empty tables are dropped, and each remaining table gets a caption built from its
 * name and its row count.
 */
package app.picker

import android.content.res.Resources
import app.usecase.LogEventUseCase
import app.usecase.report.ReportEventsUseCase
import com.fleetlogix.quantum.R
import com.jalberix.bravaro.domain.entities.AnalyticsEvent
import mvp.Presenter

/** The result screen as its presenter sees it. */
interface ReportResultView {
    /** Each table as its caption, its header and its rows, the cells of a row in order. */
    fun showTables(tables: List<Triple<String, List<String>, List<List<String>>>>)

    fun showNoData()
}

/** Shows the report built last: its tables with their row counts, or that it has no data. */
class ReportEventsPresenter(
    private val reportEventsUseCase: ReportEventsUseCase,
    private val resources: Resources,
    private val logEventUseCase: LogEventUseCase
) : Presenter<ReportResultView> {
    private var view: ReportResultView? = null

    override fun attachView(view: ReportResultView) {
        this.view = view
        logEventUseCase.execute(AnalyticsEvent(SCREEN_EVENT)).execute()
        reportEventsUseCase.lastResult().subscribe { result ->
            val tables = result.fold(ifLeft = { null }, ifRight = { it?.tables })?.filter { it.rows.isNotEmpty() }
            if (tables.isNullOrEmpty()) {
                // this.view is the property, not the parameter, so a result that arrives after
                // detachView reaches no one.
                this.view?.showNoData()
            } else {
                this.view?.showTables(tables.map { table ->
                    Triple(resources.getString(R.string.report_table_caption, table.name, table.rows.size), table.header, table.rows)
                })
            }
        }
    }

    override fun detachView() {
        view = null
    }

    private companion object {
        const val SCREEN_EVENT = "screen_report_result"
    }
}
