/*
 * Reports the settings store's isRefreshing value as a successful result, with no other side
 * effect.
 */
package app.usecase

import app.repository.UserSettingsStore
import id.UseCase
import id.UseCaseResult
import id.success
import app.password.PasswordChangeResult

class SessionCheckUseCase(
    private val session: UserSettingsStore
) : UseCase<Boolean>() {

    override suspend fun execute(): UseCaseResult<PasswordChangeResult, Boolean> {
        return success(session.isRefreshing())
    }
}
