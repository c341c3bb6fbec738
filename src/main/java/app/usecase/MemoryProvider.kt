package app.usecase

import app.repository.UnitRepository

class MemoryProvider(private val unitRepository: UnitRepository)
