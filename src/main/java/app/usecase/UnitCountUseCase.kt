/*
 * Returns the repository's groups unchanged, wrapped in a call run.
 */
package app.usecase

import app.repository.UnitRepository
import id.call

/** The groups of units, each with the ids of its units. */
class UnitCountUseCase(private val unitRepository: UnitRepository) {
    fun execute() = call { unitRepository.getGroups() }
}
