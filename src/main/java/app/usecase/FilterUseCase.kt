/*
 * Reads the current unit straight from the session store; null when none is stored.
 */
package app.usecase

import app.repository.UserSettingsStore
import com.jalberix.bravaro.domain.entities.AppUnit

/** The unit the user has open, to show on the map. */
class FilterUseCase(private val sessionStore: UserSettingsStore) {
    fun get(): AppUnit? = sessionStore.getCurrentUnit()
}
