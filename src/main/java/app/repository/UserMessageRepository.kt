package app.repository

import com.jalberix.bravaro.domain.entities.UserMessage

interface UserMessageRepository {
    fun saveUserMessage(
        type: Int,
        unitId: Long,
        text: String
    )

    /**
     * Both the list and its elements may be null.
     */
    fun getUserMessages(
        loadMore: Boolean,
        unitId: Long,
        action: String
    ): List<UserMessage?>?

    /** Marks the message read, so it no longer counts as unread. */
    fun markUserMessageRead(messageId: Long)
}
