/*
 * A callback a list uses to ask its owner for deferred row updates and to report when it is empty.
 */
package base

/**
 * Told by a list when its rows must be updated once the current swipe action ends.
 */
interface ListUpdateListener {
    fun onListUpdateRequested()

    /** The rows shown changed; [empty] when none is left. */
    fun onItemsUpdated(empty: Boolean)
}
