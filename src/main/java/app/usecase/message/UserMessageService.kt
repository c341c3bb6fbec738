package app.usecase.message

import app.repository.UserMessageRepository
import app.repository.UserSettingsStore
import com.jalberix.bravaro.domain.entities.UserMessage

class UserMessageService(
    private val sessionStore: UserSettingsStore,
    private val userMessageRepository: UserMessageRepository
) {
    /** All the user's messages (not one unit's, of any action), newest first as kept. */
    fun messages(): List<UserMessage> =
        userMessageRepository.getUserMessages(false, 0L, "").orEmpty().filterNotNull()
}
