/*
 * Holds the group repository and user settings store it receives.
 */
package app.usecase

import app.repository.GroupRepository
import app.repository.UserSettingsStore

class GroupUnitsUseCase(
    private val groupRepository: GroupRepository,
    private val sessionStore: UserSettingsStore
)
