/*
 * Passes the unit repository's groups straight through, with no filtering, sorting or call
 * wrapping of its own.
 */
package app.usecase

import app.repository.UnitRepository
import com.jalberix.bravaro.domain.entities.Group

/** The unit groups the user can pick, with their units. */
class MemoryProvider(private val unitRepository: UnitRepository) {
    fun groups(): List<Group> = unitRepository.getGroups()
}
