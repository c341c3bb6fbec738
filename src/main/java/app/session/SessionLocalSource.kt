/*
 * Stores the messages to users in the device database's user_messages table and exposes the kept
 * session. keep merges server batches, messages pages newest first, and the mark methods set
 * is_read. UserMessageRepositoryImpl pages through this source and remembers its offset.
 */
package app.session

import android.content.ContentValues
import app.executor.ThreadExecutor
import app.repository.UserMessageRepository
import app.storage.Storage
import com.jalberix.bravaro.domain.entities.UserMessage
import com.jalberix.bravaro.local.usermessages.UserMessagesEntity

/** The session kept on the device, and the messages to its users (table user_messages). */
class SessionLocalSource(val storage: Storage) {
    val session: SessionStore get() = storage.session

    fun insert(message: UserMessagesEntity) {
        storage.db.insert("user_messages", null, ContentValues().apply {
            put("user_id", message.userId)
            put("message_id", message.messageId)
            put("t", message.t)
            put("h", message.h)
            put("s", message.s)
            put("body", message.body)
            put("is_read", message.isRead)
        })
    }

    /** Keeps those of the server's messages ([received]) that are not kept yet: one read here stays read. */
    fun keep(received: List<UserMessagesEntity>) = received.groupBy { it.userId ?: 0 }.forEach { (userId, theirs) ->
        val kept = messages(userId, Int.MAX_VALUE, 0).mapTo(HashSet()) { it.messageId }
        // Each user's kept ids are loaded in full and only unseen message ids are inserted; kept
        // rows are never updated, so the local read state survives. A null user id is grouped as
        // 0.
        theirs.filter { it.messageId !in kept }.forEach(::insert)
    }

    /** The messages to [userId], newest first, [limit] of them from [offset]. */
    fun messages(userId: Long, limit: Int, offset: Int): List<UserMessagesEntity> =
        storage.db.query("user_messages", null, "user_id = ?", arrayOf(userId.toString()), null, null, "t DESC, id DESC", "$offset, $limit")
            .use { c ->
                generateSequence { if (c.moveToNext()) c else null }.map {
                    // The query selects all columns, so they are read by position: 0 id, 1
                    // user_id, 2 message_id, 3 t, 4 h, 5 s, 6 body, 7 is_read (1 for true). The
                    // limit text uses SQLite's "offset, count" form.
                    UserMessagesEntity(it.getLong(1), it.getInt(2), it.getLong(3), it.getString(4), it.getString(5), it.getString(6),
                        it.getInt(7) == 1).apply { id = it.getLong(0) }
                }.toList()
            }

    fun markRead(ids: List<Long>) = ids.forEach {
        storage.db.update("user_messages", ContentValues().apply { put("is_read", true) }, "id = ?", arrayOf(it.toString()))
    }

    /**
     * Matches the server's message id, so every kept row with that id is marked.
     */
    fun markMessageRead(messageId: Long) {
        storage.db.update("user_messages", ContentValues().apply { put("is_read", true) }, "message_id = ?", arrayOf(messageId.toString()))
    }
}

/**
 * The messages to the users, PAGE_SIZE to a page: a message's type is its message id, its text
 * its body. Asking with the action "read" marks the messages answered as read.
 */
class UserMessageRepositoryImpl(
    private val local: SessionLocalSource,
    threadExecutor: ThreadExecutor
) : UserMessageRepository {

    private var loaded = 0

    /**
     * The type fills the message-id column and the time is now in seconds; h and s stay null.
     */
    override fun saveUserMessage(type: Int, unitId: Long, text: String) =
        local.insert(UserMessagesEntity(unitId, type, System.currentTimeMillis() / 1000, null, null, text, false))

    /** The first page of user [unitId]'s messages, or with [loadMore] the next one. */
    override fun getUserMessages(loadMore: Boolean, unitId: Long, action: String): List<UserMessage?>? {
        // With PAGE_SIZE 20, a first call gives rows 1-20 and a loadMore call after it rows 21-40;
        // a short page advances the offset only by what it got.
        if (!loadMore) loaded = 0
        val page = local.messages(unitId, PAGE_SIZE, loaded)
        loaded += page.size
        // The rows are marked in the table, but the returned items keep the read state they had
        // before marking.
        if (action == ACTION_READ) local.markRead(page.map { it.id })
        return page.map { UserMessage(it.messageId?.toLong(), it.h, it.body, it.isRead) }
    }

    override fun markUserMessageRead(messageId: Long) = local.markMessageRead(messageId)

    companion object {
        const val PAGE_SIZE = 20
        const val ACTION_READ = "read"
    }
}
