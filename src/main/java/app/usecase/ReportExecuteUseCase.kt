package app.usecase

import app.repository.ReportRepository

/** Built by the graph (ScreenComponent) with what it takes; nothing calls it beyond that yet. */
class ReportExecuteUseCase(
    private val reportRepository: ReportRepository
)
