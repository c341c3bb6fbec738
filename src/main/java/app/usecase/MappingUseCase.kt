/*
 * Holds the unit event repository passed in at construction, kept private.
 */
package app.usecase

import app.repository.UnitEventRepository

class MappingUseCase(private val unitEventRepository: UnitEventRepository)
