/*
 * Loads the current user's messages with one direct repository call. With no user signed in, the
 * id passed is 0. A null result becomes an empty list, and null entries are dropped.
 */
package app.usecase.message

import app.repository.UserMessageRepository
import app.repository.UserSettingsStore
import com.jalberix.bravaro.domain.entities.UserMessage

class UserMessageService(
    private val sessionStore: UserSettingsStore,
    private val userMessageRepository: UserMessageRepository
) {
    /** All the signed-in user's messages (of any action), newest first as kept. */
    fun messages(): List<UserMessage> =
        userMessageRepository.getUserMessages(false, sessionStore.getCurrentUser()?.id ?: 0L, "").orEmpty().filterNotNull()
}
