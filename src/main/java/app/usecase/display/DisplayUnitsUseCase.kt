/*
 * Stores the unit repository handed to its constructor as a private property.
 */
package app.usecase.display

import app.repository.UnitRepository

class DisplayUnitsUseCase(private val unitRepository: UnitRepository)
