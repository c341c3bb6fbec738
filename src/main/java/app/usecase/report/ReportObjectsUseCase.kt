/*
 * Looks up a unit by id, or a group by id, through the unit repository, each lookup wrapped in
 * call.
 */
package app.usecase.report

import app.repository.GeofenceRepository
import app.repository.UnitRepository
import id.call

/** Finds the object a report is asked for by its id: a unit, or a group of units. */
class ReportObjectsUseCase(
    private val unitRepository: UnitRepository,
    private val geofenceRepository: GeofenceRepository
) {
    fun unit(unitId: Long) = call { unitRepository.getUnit(unitId) }

    /**
     * Scans the full group list in order. An unknown id gives null rather than an error.
     */
    fun group(groupId: Long) = call { unitRepository.getGroups().find { it.id == groupId } }
}
