/*
 * Returns the store's visible unit ids for a flag, always passing true as the second argument. The
 * flag comes from withValue or, if null, from isRefreshing.
 */
package app.usecase

import app.repository.UserSettingsStore
import id.UseCase
import id.UseCaseResult
import id.success
import app.password.PasswordChangeResult

class SessionUpdateUseCase(
    private val session: UserSettingsStore
) : UseCase<List<Long>>() {

    private var refreshFlag: Boolean? = null

    fun withValue(value: Boolean?): SessionUpdateUseCase {
        refreshFlag = value
        return this
    }

    override suspend fun execute(): UseCaseResult<PasswordChangeResult, List<Long>> {
        // The resolved flag is cached for later runs; withValue(null) resets it so that the store
        // is read again.
        val flag = refreshFlag ?: session.isRefreshing()
        refreshFlag = flag
        return success(session.getVisibleUnitIds(flag, true))
    }
}
