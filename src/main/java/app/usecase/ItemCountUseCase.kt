/*
 * Exposes the settings store's getSortMode value as a flow of use-case results, produced through
 * the inherited wrap.
 */
package app.usecase

import app.repository.UserSettingsStore
import id.UseCase
import id.UseCaseResult
import app.password.PasswordChangeResult
import kotlinx.coroutines.flow.Flow

class ItemCountUseCase(
    private val sessionRepository: UserSettingsStore
) : UseCase<Int>() {

    fun unitCountFlow(): Flow<UseCaseResult<PasswordChangeResult, Int>> {
        return wrap { sessionRepository.getSortMode() }
    }
}
