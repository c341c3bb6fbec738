/*
 * Holds sync state: progress, message, attempt count, running and completed flags, and a reset.
 */
package app.repository

interface SyncStatusStore {
    fun getSyncProgress(): Int
    fun getSyncMessage(): String
    fun setSyncRunning(isRunning: Boolean)
    fun getSyncAttempts(): Int
    fun isSyncRunning(): Boolean
    fun isSyncCompleted(): Boolean
    fun resetSync()
}
