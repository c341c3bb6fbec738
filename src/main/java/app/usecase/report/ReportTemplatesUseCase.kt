/*
 * Holds the report repository it is built with; it has no methods.
 */
package app.usecase.report

import app.repository.ReportRepository

class ReportTemplatesUseCase(private val reportRepository: ReportRepository)
