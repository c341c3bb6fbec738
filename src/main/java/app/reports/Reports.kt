/*
 * Fetches report templates and runs reports on the server, then sorts, pages and keeps the
 * results. ReportRemoteSource maps server answers into Templates and text-only tables.
 * ReportRepositoryImpl stores each template list and each paged result in ReportLocalSource, and
 * flags a report as running while the server call lasts.
 */
package app.reports

import app.executor.ThreadExecutor
import app.geofences.GeofenceRemoteSource
import app.network.ApiClient
import app.network.ApiClient.Companion.params
import app.network.items
import app.network.long
import app.network.objects
import app.network.string
import app.remote.SessionRemoteSource
import app.repository.ReportRepository
import app.settings.AppSettings
import app.units.UnitRemoteSource
import com.jalberix.bravaro.domain.entities.reports.ReportResult
import com.jalberix.bravaro.domain.entities.reports.ReportsSettings
import com.jalberix.bravaro.domain.entities.reports.Template
import datatypes.DataType

/** The report templates of the account's resources, and building a report (report/exec_report). */
class ReportRemoteSource(val api: ApiClient) {

    /**
     * Each resource's "rep" objects become templates carrying that resource's id; where long
     * yields null for an id, !! throws.
     */
    fun loadTemplates(): List<Template> =
        api.call("core/search_items", params("itemsType" to DataType.AVL_RESOURCE.value, "flags" to FLAGS)).items().flatMap { r ->
            r.objects("rep").map { Template(it.long("id")!!, r.long("id")!!, it.string("name").orEmpty(), it.string("type").orEmpty()) }
        }

    /** The report of [template] on the item [objectId] over [from]..[to] (seconds): its tables. */
    fun execute(template: Template, objectId: Long, from: Long, to: Long): ReportResult {
        val request = params("reportResourceId" to template.resourceId, "reportTemplateId" to template.id,
            "reportObjectId" to objectId, "interval" to mapOf("from" to from, "to" to to))
        val answer = api.call("report/exec_report", request).asJsonObject
        // Every cell is read with asString, so each table is text only; a missing table name
        // becomes empty.
        return ReportResult(answer.objects("tables").map { t ->
            ReportResult.Table(t.string("name").orEmpty(), t.getAsJsonArray("header").map { it.asString },
                t.getAsJsonArray("rows").map { row -> row.asJsonArray.map { it.asString } })
        })
    }

    private companion object {
        const val FLAGS = 0x1L or 0x2000L
    }
}

/**
 * The report templates and building reports. The item a report is on comes as [executeReport]'s
 * extra (its id); its rows are sorted by their first cell ([sort] "desc" reverses them) and cut to
 * the page [offset]..[offset] + [limit]. The last report is kept.
 */
class ReportRepositoryImpl(
    private val remote: ReportRemoteSource,
    private val local: ReportLocalSource,
    settings: AppSettings,
    geofenceRemoteSource: GeofenceRemoteSource,
    sessionRemoteSource: SessionRemoteSource,
    unitRemoteSource: UnitRemoteSource,
    threadExecutor: ThreadExecutor
) : ReportRepository {

    /**
     * Volatile so isReportRunning on another thread sees executeReport's changes.
     */
    @Volatile
    private var running = false

    /**
     * Asks the server every time and replaces the kept template list with the answer.
     */
    override fun getReportTemplates(): List<Template> = remote.loadTemplates().also { local.templates = it }

    /**
     * Null when no loaded template belongs to resource id.
     */
    override fun getReportsSettings(id: Long): ReportsSettings? =
        getReportTemplates().filter { it.resourceId == id }.takeIf { it.isNotEmpty() }?.let { ReportsSettings(id, it) }

    override fun getLastReportResult(): ReportResult? = local.lastResult

    override fun isReportRunning(): Boolean = running

    override fun executeReport(offset: Long, limit: Long, extra: String, template: Template, from: Long, to: Long, sort: String): ReportResult? {
        // Parsed before running is set: an extra of "abc" throws DataException and the flag stays
        // false.
        val objectId = extra.toLongOrNull() ?: throw app.data.DataException("no report object in \"$extra\"")
        running = true
        try {
            val result = remote.execute(template, objectId, from, to)
            return ReportResult(result.tables.map { table ->
                val rows = table.rows.sortedBy { it.firstOrNull() }.let { if (sort == "desc") it.reversed() else it }
                // Paging follows sorting: 45 rows with offset 40 and limit 20 keep the last 5; an
                // offset past the end leaves no rows.
                table.copy(rows = rows.drop(offset.toInt()).take(limit.toInt()))
            }).also { local.lastResult = it }
        } finally {
            // In finally so a failed call still clears the flag.
            running = false
        }
    }
}
