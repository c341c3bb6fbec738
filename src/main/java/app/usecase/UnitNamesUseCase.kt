package app.usecase

import app.repository.UnitRepository

class UnitNamesUseCase(private val unitRepository: UnitRepository)
