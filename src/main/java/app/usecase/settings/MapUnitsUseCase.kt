/*
 * Builds the map's unit models from the visible units only. Live states are read once per call and
 * matched to units by id.
 */
package app.usecase.settings

import app.mappers.mapUnit
import app.repository.UnitRepository
import app.repository.UserSettingsStore
import com.jalberix.bravaro.domain.entities.UnitState
import id.call

class MapUnitsUseCase(
    private val unitRepository: UnitRepository,
    private val sessionStore: UserSettingsStore
) {
    /** The units the map shows, each with its live state. */
    fun execute() = call {
        val states = unitRepository.getUnitStates()
        // A unit with no live state gets one with a null position and no message time, so mapUnit
        // always receives a state.
        unitRepository.getVisibleUnits().map { unit -> mapUnit(unit, states[unit.id] ?: UnitState(unit.id, null, null)) }
    }
}
