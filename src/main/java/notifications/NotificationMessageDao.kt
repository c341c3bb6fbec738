/*
 * Stores received notification messages in one SQLite table and reads them back newest first.
 * insert replaces any row with the same id, and trimMessages caps the history of each user and
 * app. setRead addresses rows by unit and time, while update and delete address them by id.
 */
package notifications

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.jalberix.bravaro.domain.entities.NotificationMessage

/**
 * The received notifications (the history), per user and app, in the device's database (table
 * notification_messages). A message is addressed by its id, or by its unit and time.
 */
class NotificationMessageDao(private val db: SQLiteDatabase) {

    /**
     * CONFLICT_REPLACE makes a repeated id overwrite the stored row, so a message received twice
     * leaves one copy.
     */
    fun insert(userId: Long, appId: Int, message: NotificationMessage) {
        db.insertWithOnConflict(TABLE, null, ContentValues().apply {
            put("id", message.id)
            put("user_id", userId)
            put("app_id", appId)
            put("type", message.type)
            put("unit_id", message.unitId)
            put("text", message.text)
            put("time", message.time)
            // A Boolean is stored as 1 or 0, which query reads back by comparing with 1.
            put("is_read", message.isRead)
        }, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /** Keeps the newest [max] messages of the user and app, and deletes the older ones. */
    fun trimMessages(userId: Long, appId: Int, max: Int) {
        // The subquery picks the ids of the newest max rows of this user and app, and the outer
        // delete removes the rest of theirs; for example, max 100 with 120 rows deletes the 20
        // oldest. Rows of other users and apps stay untouched.
        db.execSQL(
            "DELETE FROM $TABLE WHERE user_id = ? AND app_id = ? AND id NOT IN " +
                "(SELECT id FROM $TABLE WHERE user_id = ? AND app_id = ? ORDER BY time DESC LIMIT ?)",
            arrayOf<Any>(userId, appId, userId, appId, max)
        )
    }

    /** The messages, newest first: of a type (null: all), of a unit (null: all), a page at a time. */
    fun query(type: String?, unitId: Long?, limit: Int, offset: Int = 0): List<NotificationMessage> {
        // Only the filters given join the clause; with both null the where is null and no row is
        // filtered out.
        val where = listOfNotNull(type?.let { "type = ?" }, unitId?.let { "unit_id = ?" }).joinToString(" AND ")
        // The args follow the clauses in the same order, type before unit id.
        val args = listOfNotNull(type, unitId?.toString()).toTypedArray()
        // SQLite reads "offset, limit" as a row offset followed by a count; for example, offset 20
        // and limit 10 return rows 21 to 30.
        return db.query(TABLE, null, where.ifEmpty { null }, args, null, null, "time DESC", "$offset, $limit").use { c ->
            generateSequence { if (c.moveToNext()) c else null }.map {
                // Columns are read by position in the CREATE order: 0 id, 3 type, 4 unit_id, 5
                // text, 6 time, 7 is_read, skipping user_id and app_id. Reordering the table would
                // break these indexes.
                NotificationMessage(
                    it.getString(0), it.getString(3), it.getLong(4), it.getString(5), it.getLong(6), it.getInt(7) == 1
                )
            }.toList()
        }
    }

    /** Marks the messages given as (unit id, time) pairs read or unread; [type] limits them to one type. */
    fun setRead(ids: List<Pair<Long, Long>>, isRead: Boolean, type: String? = null) {
        // Each pair runs one update, and a pair matches every row with that unit and time.
        ids.forEach { (unitId, time) ->
            db.update(TABLE, ContentValues().apply { put("is_read", isRead) },
                "unit_id = ? AND time = ?" + (type?.let { " AND type = ?" } ?: ""),
                listOfNotNull(unitId.toString(), time.toString(), type).toTypedArray())
        }
    }

    /**
     * Only type, text and is_read change; the id picks the row.
     */
    fun update(message: NotificationMessage) {
        db.update(TABLE, ContentValues().apply {
            put("type", message.type)
            put("text", message.text)
            put("is_read", message.isRead)
        }, "id = ?", arrayOf(message.id))
    }

    fun delete(id: String) {
        db.delete(TABLE, "id = ?", arrayOf(id))
    }

    companion object {
        const val TABLE = "notification_messages"
        const val CREATE = "CREATE TABLE notification_messages (id TEXT PRIMARY KEY, user_id INTEGER NOT NULL, " +
            "app_id INTEGER NOT NULL, type TEXT, unit_id INTEGER NOT NULL, text TEXT, time INTEGER NOT NULL, is_read INTEGER NOT NULL)"
    }
}
