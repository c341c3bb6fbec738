/*
 * Keeps the report repository it receives; no methods are declared.
 */
package app.usecase.report

import app.repository.ReportRepository

class ReportDeleteUseCase(private val reportRepository: ReportRepository)
