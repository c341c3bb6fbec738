/*
 * Returns every app unit, visible or not, through one call wrapper.
 */
package app.usecase.report

import app.repository.UnitRepository
import id.call

/** The units a report can be built on. */
class ReportUnitsUseCase(private val unitRepository: UnitRepository) {
    fun execute() = call { unitRepository.getAppUnits() }
}
