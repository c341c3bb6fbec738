/*
 * Runs a sync of units, groups and resources on a ThreadExecutor and keeps its status in Storage,
 * where it can be read from any thread or by a later run. SyncRemoteSource lists the steps in
 * order. SyncStatusStoreImpl starts them and updates the step name and progress in SyncLocalSource
 * after each one, clearing the message once all are done.
 */
package app.sync

import app.executor.ThreadExecutor
import app.network.ApiClient
import app.prefs.Preferences
import app.repository.SyncStatusStore
import app.settings.AppSettings
import app.storage.Storage
import app.units.UnitLocalSource
import app.units.UnitRemoteSource

/** Where a sync of the account's items stands (in [storage]), and where the items it loads go. */
class SyncLocalSource(val storage: Storage) {
    val units = UnitLocalSource(storage)
    var progress: Int
        get() = storage.getInt("sync_progress")
        set(value) = storage.put("sync_progress", value)
    var message: String
        get() = storage.getString("sync_message").orEmpty()
        set(value) = storage.put("sync_message", value)
    var attempts: Int
        get() = storage.getInt("sync_attempts")
        set(value) = storage.put("sync_attempts", value)
    var completed: Boolean
        get() = storage.getBoolean("sync_completed")
        set(value) = storage.put("sync_completed", value)
}

/** The account's items on the server, one kind per step. */
class SyncRemoteSource(val api: ApiClient) {
    private val units = UnitRemoteSource(api)

    /**
     * Each step loads one kind of item from the server and writes it to the local unit source; the
     * order and number of steps set the progress shares.
     */
    val steps: List<Pair<String, (SyncLocalSource) -> Unit>> = listOf(
        "units" to { local -> local.units.putUnits(units.getUnits(api.sid)) },
        "groups" to { local -> local.units.updateGroups(units.getGroups(api.sid), emptyList()) },
        "resources" to { local -> local.units.putResources(units.getResources(api.sid)) }
    )
}

/**
 * A sync of the account's units, groups and resources: setSyncRunning(true) starts one in the
 * background (unless one runs), counting an attempt; each step done adds its share to the
 * progress, and the message names the step, or the error that stopped it.
 */
class SyncStatusStoreImpl(
    settings: AppSettings,
    preferences: Preferences,
    private val local: SyncLocalSource,
    private val remote: SyncRemoteSource,
    private val executor: ThreadExecutor
) : SyncStatusStore {

    @Volatile
    private var running = false

    override fun setSyncRunning(isRunning: Boolean) {
        // false stops a run, because the loop checks running before each step, and true while a
        // run is going does nothing; only true with no run in progress starts one.
        if (!isRunning || running) {
            running = isRunning
            return
        }
        running = true
        local.attempts += 1
        local.completed = false
        local.progress = 0
        executor.execute {
            try {
                // Progress uses integer division over the step count: with three steps it goes 33,
                // 66, 100.
                remote.steps.forEachIndexed { i, (name, step) ->
                    if (!running) return@execute
                    local.message = name
                    step(local)
                    local.progress = (i + 1) * 100 / remote.steps.size
                }
                local.message = ""
                local.completed = true
            } catch (e: Exception) {
                // An error keeps the progress of the last finished step and leaves completed
                // false; the message shows the error.
                local.message = e.message ?: e.toString()
            } finally {
                running = false
            }
        }
    }

    override fun isSyncRunning() = running
    override fun getSyncProgress() = local.progress
    override fun getSyncMessage() = local.message
    override fun getSyncAttempts() = local.attempts
    override fun isSyncCompleted() = local.completed

    override fun resetSync() {
        running = false
        local.progress = 0
        local.message = ""
        local.attempts = 0
        local.completed = false
    }
}
