/*
 * Collects parameter names from the last messages of every simple unit.
 */
package app.usecase

import app.repository.UnitRepository
import app.repository.UserSettingsStore
import id.call

class UnitUseCase(
    private val unitRepository: UnitRepository,
    private val sessionStore: UserSettingsStore
) {
    /** The names of the parameters in the last messages of the user's units, sorted, each once. */
    fun parameterNames() = call {
        val ids = unitRepository.getSimpleUnits().map { it.id }
        // Each unit gives its own list; flattening merges them, so a name shared by two units
        // appears once after distinct.
        unitRepository.getUnitParameters(ids, false).flatten().map { it.name }.distinct().sorted()
    }
}
