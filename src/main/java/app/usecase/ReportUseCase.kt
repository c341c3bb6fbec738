/*
 * Reads the unit count from the unit repository and wraps it as a successful result; this path
 * builds no failure value itself.
 */
package app.usecase

import app.password.PasswordChangeResult
import app.repository.UnitRepository
import id.UseCase
import id.UseCaseResult
import id.success

/** The number of units in monitoring. */
class ReportUseCase(private val unitRepository: UnitRepository) : UseCase<Int>() {
    override suspend fun execute(): UseCaseResult<PasswordChangeResult, Int> =
        success(unitRepository.getUnitsSize())
}
