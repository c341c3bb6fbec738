/*
 * Fetches the report templates from the repository unchanged, inside one call wrapper.
 */
package app.usecase.report

import app.repository.ReportRepository
import id.call

/** The report templates of the account's resources. */
class ReportListUseCase(private val reportRepository: ReportRepository) {
    fun execute() = call { reportRepository.getReportTemplates() }
}
