/*
 * Holds a report repository from construction; it has no methods.
 */
package app.usecase.report

import app.repository.ReportRepository

class EventsUseCase(private val reportRepository: ReportRepository)
