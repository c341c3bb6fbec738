/*
 * Builds the list's UnitModel entries by pairing each visible unit with its state, and returns
 * them with the total unit count.
 */
package app.usecase

import app.mappers.mapUnit
import app.repository.ReportRepository
import app.repository.UnitDataRepository
import app.repository.UnitRepository
import app.repository.UserSettingsStore
import com.jalberix.bravaro.domain.entities.UnitState
import id.call
import lh.UnitModel

/**
 * The units list: the account's units shown in the list, each with its live state, and how many
 * units the account has in all. [reload] fetches the units from the server first.
 */
class ZoneStatusUseCase(
    private val unitRepository: UnitRepository,
    private val unitDataRepository: UnitDataRepository,
    private val reportRepository: ReportRepository,
    private val sessionStore: UserSettingsStore
) {
    fun execute(reload: Boolean) = call {
        if (reload) unitRepository.getAppUnits()
        // States are read once as a map keyed by unit id, not fetched per unit.
        val states = unitRepository.getUnitStates()
        // A unit with no state gets one with both position fields null, unlike the unit info path,
        // which falls back to the unit's own position.
        val units: List<UnitModel> = unitRepository.getVisibleUnits().map { unit ->
            mapUnit(unit, states[unit.id] ?: UnitState(unit.id, null, null))
        }
        units to unitRepository.getUnitsSize()
    }
}
