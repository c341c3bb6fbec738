/*
 * Reads one unit with a fallback state, and rewrites the stored report execution properties with a
 * new object id.
 */
package app.usecase

import app.repository.ReportRepository
import app.repository.UnitRepository
import app.repository.UserSettingsStore
import com.jalberix.bravaro.domain.entities.UnitState
import id.call

/**
 * One unit with its live state ([execute]); and the unit or group a report is to be made for
 * ([setReportObject]), kept as the report screen's object.
 */
class UnitReportUseCase(
    private val unitRepository: UnitRepository,
    private val reportRepository: ReportRepository,
    private val sessionStore: UserSettingsStore
) {
    fun execute(unitId: Long) = call {
        // A missing unit throws NoSuchElementException, failing the run.
        val unit = unitRepository.getUnit(unitId) ?: throw NoSuchElementException("no unit $unitId")
        // When no state is stored, one is built from the unit's own position, with null for the
        // middle field.
        unit to (unitRepository.getUnitState(unitId) ?: UnitState(unitId, null, unit.position))
    }

    fun setReportObject(objectId: Long) = call {
        // Read, copy, write: only objectId changes and every other stored property is kept.
        sessionStore.setReportExecutionProperties(
            sessionStore.getReportExecutionProperties().copy(objectId = objectId)
        )
    }
}
