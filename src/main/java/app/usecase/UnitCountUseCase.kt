package app.usecase

import app.repository.UnitRepository

class UnitCountUseCase(private val unitRepository: UnitRepository)
