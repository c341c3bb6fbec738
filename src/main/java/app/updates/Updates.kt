/*
 * Connects publishers and listeners by update type only; no data travels with an update.
 */
package app.updates

import app.executor.PostExecutionThread

/** What changed: a unit's data from the server, or the chosen unit info sections. */
enum class UpdateType {
    UNIT_UPDATE,
    INFO_SECTIONS_UPDATE
}

/** Where a presenter's update callbacks run: the graph's post-execution (main) thread. */
typealias UpdateSubscriber = PostExecutionThread

/**
 * The app's updates: whoever changes something publishes its type, and each listener of that type
 * is called.
 */
object Updates {
    /**
     * Guarded by the object's lock; each type keeps its listeners in the order they subscribed.
     */
    private val listeners = mutableMapOf<UpdateType, MutableList<() -> Unit>>()

    @Synchronized
    fun subscribe(type: UpdateType, listener: () -> Unit) {
        listeners.getOrPut(type) { mutableListOf() } += listener
    }

    @Synchronized
    fun unsubscribe(type: UpdateType, listener: () -> Unit) {
        // Only the first occurrence of that same listener instance is removed.
        listeners[type]?.remove(listener)
    }

    fun publish(type: UpdateType) {
        // Listeners are copied under the lock and called outside it, so a listener may subscribe
        // or unsubscribe during the call. They run on the publisher's thread.
        synchronized(this) { listeners[type]?.toList() }?.forEach { it() }
    }
}
