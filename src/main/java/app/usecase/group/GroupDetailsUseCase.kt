/*
 * Read-only follows the settings store's offline flag alone; each call reads the flag again, so it
 * follows changes to the setting.
 */
package app.usecase.group

import app.repository.ReportRepository
import app.repository.UnitDataRepository
import app.repository.UnitRepository
import app.repository.UserSettingsStore

/** Whether the groups can only be looked at: commands and reports need the app online. */
class GroupDetailsUseCase(
    private val unitRepository: UnitRepository,
    private val unitDataRepository: UnitDataRepository,
    private val reportRepository: ReportRepository,
    private val sessionStore: UserSettingsStore
) {
    fun isReadOnly(): Boolean = sessionStore.isOfflineMode()
}
