/*
 * Answers true exactly when the stored info section list is empty; saving any non-empty list, such
 * as the defaults MeasureUnitsUseCase writes, turns the answer to false.
 */
package app.usecase

import app.password.PasswordChangeResult
import app.repository.UserSettingsStore
import id.UseCase
import id.UseCaseResult
import id.success

/**
 * Whether the unit info tab shows its one-time hint about section settings: until the user has
 * saved a choice of sections.
 */
class TripViewEvent(private val sessionStore: UserSettingsStore) : UseCase<Boolean>() {
    override suspend fun execute(): UseCaseResult<PasswordChangeResult, Boolean> =
        success(sessionStore.getInfoSections().isEmpty())
}
