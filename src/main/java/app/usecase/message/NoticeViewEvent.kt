/*
 * markRead calls the message repository directly when invoked, without the call wrapper the other
 * use cases here go through.
 */
package app.usecase.message

import app.repository.UserMessageRepository
import app.repository.UserSettingsStore

class NoticeViewEvent(
    private val sessionStore: UserSettingsStore,
    private val userMessageRepository: UserMessageRepository
) {
    /** Marks a message read once it has been opened. */
    fun markRead(messageId: Long) = userMessageRepository.markUserMessageRead(messageId)
}
