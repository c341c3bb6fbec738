/*
 * Marks one unit as not visible by passing a single-id list and false to the settings store.
 */
package app.usecase

import app.repository.UserSettingsStore
import id.call

/** Takes a unit out of the units list (the unit stays in the account). */
class PaginationUseCase(private val sessionStore: UserSettingsStore) {
    fun execute(unitId: Long) = call { sessionStore.setVisibleUnits(listOf(unitId), false) }
}
