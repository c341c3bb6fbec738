/*
 * Wraps one SharedPreferences file with typed getters and a put that stores strings, numbers and
 * booleans directly and any other object as Gson JSON. Every Storage made with named shares the
 * same lazily opened SQLite database, so the database is created once, on the first read of db.
 * The session store is built lazily on top of this: its preferences come from the "session" file,
 * while its item-clearing callbacks remove keys from this instance's own file.
 */
package app.storage

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.session.SessionStore
import com.jalberix.bravaro.local.session.MonitoringDao
import items.ItemDao
import notifications.NotificationMessageDao
import preferences.PreferenceStore

/**
 * The device's storage: one SharedPreferences file of typed values (objects as JSON), and the
 * app's database, shared by every Storage made from this one with [named].
 */
class Storage(
    val context: Context,
    name: String = "bravaro",
    private val database: Lazy<SQLiteDatabase> = lazy { Database(context.applicationContext).writableDatabase }
) {
    private val prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE)
    val gson = Gson()

    /** The app's database: monitoring, notification_messages and user_messages. */
    val db: SQLiteDatabase get() = database.value

    /**
     * The signed-in session, kept in the "session" file; ending it clears the items the local
     * sources keep.
     */
    val session: SessionStore by lazy {
        // Inside this anonymous object, remove refers to this Storage, so the item keys are
        // dropped from this file and not from the session one.
        SessionStore(PreferenceStore(named("session")), object : ItemDao {
            override fun clearUnits() = listOf("units", "unit_states", "hidden_units").forEach(::remove)
            override fun clearUnitGroups() = remove("unit_groups")
            override fun clearResources() = remove("resources")
            override fun clearUsers() = remove("users")
            override fun clearGeofences() = listOf("geofences", "geofence_groups").forEach(::remove)
            override fun clearDrivers() = remove("drivers")
            override fun clearReports() = listOf("report_templates", "report_result").forEach(::remove)
            override fun clearTrailers() = remove("trailers")
        }, NotificationMessageDao(db), MonitoringDao(db))
    }

    /** Another preferences file over the same database. */
    fun named(name: String) = Storage(context, name, database)

    fun contains(key: String) = prefs.contains(key)
    fun keys(): Set<String> = prefs.all.keys
    fun getString(key: String): String? = prefs.getString(key, null)
    // SharedPreferences throws ClassCastException when a key was stored with another type, e.g. an
    // Int read by getLong.
    fun getLong(key: String, default: Long = 0): Long = prefs.getLong(key, default)
    // The contains check tells a missing key apart from a stored 0, which getLong's default cannot
    // do.
    fun getLongOrNull(key: String): Long? = if (contains(key)) prefs.getLong(key, 0) else null
    fun getInt(key: String, default: Int = 0): Int = prefs.getInt(key, default)
    fun getIntOrNull(key: String): Int? = if (contains(key)) prefs.getInt(key, 0) else null
    fun getBoolean(key: String, default: Boolean = false): Boolean = prefs.getBoolean(key, default)

    /** An object stored as JSON by [put], or null when there is none. */
    inline fun <reified T> getObject(key: String): T? =
        getString(key)?.let { gson.fromJson<T>(it, object : TypeToken<T>() {}.type) }

    /** Stores [value] under [key]: strings and numbers as they are, other objects as JSON; null removes it. */
    fun put(key: String, value: Any?) {
        val editor = prefs.edit()
        // Only these types are stored natively; a Double, a Float or a list becomes a JSON string
        // and must be read back with getObject.
        when (value) {
            null -> editor.remove(key)
            is String -> editor.putString(key, value)
            is Long -> editor.putLong(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            else -> editor.putString(key, gson.toJson(value))
        }
        // apply writes asynchronously, but later reads through prefs already see the change.
        editor.apply()
    }

    fun remove(key: String) = put(key, null)

    fun clear() {
        prefs.edit().clear().apply()
    }

    // Version 1; onCreate makes the three tables only when the database file does not exist yet.
    private class Database(context: Context) : SQLiteOpenHelper(context, "bravaro.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(MonitoringDao.CREATE)
            db.execSQL(NotificationMessageDao.CREATE)
            db.execSQL(USER_MESSAGES)
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
    }

    companion object {
        /**
         * is_read is NOT NULL, so every insert must give it.
         */
        const val USER_MESSAGES = "CREATE TABLE user_messages (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER, " +
            "message_id INTEGER, t INTEGER, h TEXT, s TEXT, body TEXT, is_read INTEGER NOT NULL)"
    }
}
