/*
 * Maps the store's isSoundOn state to an integer result: 0 when it is true, 1 when it is false.
 */
package app.usecase

import app.repository.UserSettingsStore
import id.UseCase
import id.UseCaseResult
import id.success
import app.password.PasswordChangeResult

class SessionStateUseCase(
    private val session: UserSettingsStore
) : UseCase<Int>() {

    override suspend fun execute(): UseCaseResult<PasswordChangeResult, Int> {
        return if (session.isSoundOn()) success(0) else success(1)
    }
}
