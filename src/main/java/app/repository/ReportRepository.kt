/*
 * Runs reports from templates and reads report settings, templates, the last result and whether a
 * report is running.
 */
package app.repository

import app.api.ApiException
import app.data.DataException
import com.jalberix.bravaro.domain.entities.reports.ReportResult
import com.jalberix.bravaro.domain.entities.reports.ReportsSettings
import com.jalberix.bravaro.domain.entities.reports.Template
import java.io.IOException

/**
 * executeReport declares DataException, ApiException and IOException and can also return null, so
 * callers must handle both outcomes.
 */
interface ReportRepository {
    fun getReportsSettings(id: Long): ReportsSettings?
    fun getLastReportResult(): ReportResult?
    @Throws(DataException::class, ApiException::class, IOException::class)
    fun executeReport(
        offset: Long,
        limit: Long,
        extra: String,
        template: Template,
        from: Long,
        to: Long,
        sort: String
    ): ReportResult?

    fun getReportTemplates(): List<Template>
    fun isReportRunning(): Boolean
}
