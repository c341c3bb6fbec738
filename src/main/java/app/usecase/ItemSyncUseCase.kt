/*
 * Applies unit visibility to the unit repository, using a caller-given flag or falling back to the
 * store's isSoundOn value. A visibility flag of true turns execute into a no-op success.
 */
package app.usecase

import app.repository.UnitRepository
import app.repository.UserSettingsStore
import id.UseCase
import id.UseCaseResult
import id.success
import app.password.PasswordChangeResult

class ItemSyncUseCase(
    private val itemRepository: UnitRepository,
    private val sessionRepository: UserSettingsStore
) : UseCase<Unit>() {

    private var sessionMode: Boolean? = null
    private var visibilityFlag: Boolean? = null

    fun withFlags(sessionFlag: Boolean, visibility: Boolean = false): ItemSyncUseCase {
        sessionMode = sessionFlag
        visibilityFlag = visibility
        return this
    }

    override suspend fun execute(): UseCaseResult<PasswordChangeResult, Unit> {
        // If withFlags passed visibility = true, the call returns before touching either
        // repository.
        if (visibilityFlag == true) return success(Unit)
        val resolvedSession = sessionMode ?: sessionRepository.isSoundOn()
        // Caching the resolved value means the store is read only on the first run;
        // withFlags(false) makes execute call setUnitsVisible(false) without reading the store.
        sessionMode = resolvedSession
        itemRepository.setUnitsVisible(resolvedSession)
        return success(Unit)
    }
}
