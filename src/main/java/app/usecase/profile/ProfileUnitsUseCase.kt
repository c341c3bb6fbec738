/*
 * Holds the unit repository it is built with; no methods are declared.
 */
package app.usecase.profile

import app.repository.UnitRepository

class ProfileUnitsUseCase(private val unitRepository: UnitRepository)
