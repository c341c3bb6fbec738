package view.listeners

internal class ListenerHolder {
    private val listeners = mutableListOf<ViewDetachListener>()

    fun addListener(listener: ViewDetachListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: ViewDetachListener) {
        listeners.remove(listener)
    }

    // Listeners are notified from the most recently added to the first one.
    fun notifyListeners() {
        // Going through indices backwards lets a listener remove itself without skipping the ones
        // still pending.
        for (i in listeners.indices.reversed()) {
            val listener = listeners[i]
            listener.onViewDetached()
        }
    }
}
