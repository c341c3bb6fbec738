/*
 * Reads all unit ids, hidden ones included and children left out, and marks each of them visible.
 */
package app.usecase

import app.repository.UserSettingsStore
import id.call

/** Puts every unit of the account in the units list. */
class UnitsGroupsUseCase(private val sessionStore: UserSettingsStore) {
    fun execute() = call {
        sessionStore.setVisibleUnits(sessionStore.getVisibleUnitIds(excludeHidden = false, includeChildren = false), true)
    }
}
