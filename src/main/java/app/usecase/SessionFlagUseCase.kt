/*
 * Returns the unit ids that the store gives for a Boolean flag, using the value passed to setFlag
 * or, when that is null, the store's isRefreshing value.
 */
package app.usecase

import app.repository.UserSettingsStore
import id.UseCase
import id.UseCaseResult
import id.success
import app.password.PasswordChangeResult

class SessionFlagUseCase(
    private val session: UserSettingsStore
) : UseCase<List<Long>>() {

    private var refreshFlag: Boolean? = null

    fun setFlag(value: Boolean?): SessionFlagUseCase {
        refreshFlag = value
        return this
    }

    override suspend fun execute(): UseCaseResult<PasswordChangeResult, List<Long>> {
        // The fallback value is cached, so the store is consulted once; calling setFlag(null)
        // clears the cache and makes the next run read it again.
        val flag = refreshFlag ?: session.isRefreshing()
        refreshFlag = flag
        return success(session.getUnitIdsForGroup(flag))
    }
}
