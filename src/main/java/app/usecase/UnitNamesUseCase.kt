/*
 * Hands back the repository's simple units list directly, not wrapped in a call run.
 */
package app.usecase

import app.repository.UnitRepository
import com.jalberix.bravaro.domain.entities.SimpleUnit

/** The units the user can pick, with their names and icons. */
class UnitNamesUseCase(private val unitRepository: UnitRepository) {
    fun units(): List<SimpleUnit> = unitRepository.getSimpleUnits()
}
