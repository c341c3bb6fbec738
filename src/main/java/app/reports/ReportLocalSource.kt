/*
 * Keeps the report templates and the last report result in device storage under two keys;
 * templates read as an empty list and the result as null until first written.
 */
package app.reports

import app.storage.Storage
import com.jalberix.bravaro.domain.entities.reports.ReportResult
import com.jalberix.bravaro.domain.entities.reports.Template

/** The report templates as last loaded and the last report built (in [storage]). */
class ReportLocalSource(val storage: Storage) {
    var templates: List<Template>
        get() = storage.getObject("report_templates") ?: emptyList()
        set(value) = storage.put("report_templates", value)
    var lastResult: ReportResult?
        get() = storage.getObject("report_result")
        set(value) = storage.put("report_result", value)
}
