package app.usecase.report

import app.repository.UnitRepository

class ReportUnitsUseCase(private val unitRepository: UnitRepository)
