package app.usecase

import app.repository.UserSettingsStore
import id.UseCase
import id.UseCaseResult
import id.success
import app.password.PasswordChangeResult

/**
 * Sets the store's compact UI flag from a count supplied through withCount. A count of 0 enables
 * it and any other count disables it.
 */
class SessionSetUseCase(
    private val session: UserSettingsStore
) : UseCase<Unit>() {

    private var sourceCount: Int? = null

    fun withCount(value: Int): SessionSetUseCase {
        sourceCount = value
        return this
    }

    override suspend fun execute(): UseCaseResult<PasswordChangeResult, Unit> {
        // withCount must run first: with sourceCount still null, the !! throws
        // NullPointerException. For example, withCount(0) gives setCompactUi(true) and
        // withCount(3) gives false.
        session.setCompactUi(sourceCount!! == 0)
        return success(Unit)
    }
}
