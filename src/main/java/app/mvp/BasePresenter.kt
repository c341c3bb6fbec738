/*
 * A base for presenters that may outlive their view. View actions queue while the presenter is
 * detached and replay in order on the next attach. Update listeners are tracked per type, so each
 * type has at most one, and destroy releases every listener and queued action.
 */
package app.mvp

import app.updates.UpdateSubscriber
import app.updates.UpdateType
import app.updates.Updates
import mvp.Presenter

/**
 * A presenter that hands its results to the view through [runOnView] (kept until a view is
 * attached), listens to the app's updates ([subscribeUpdate], called on [subscriber]'s thread) and
 * keeps the action [retry] runs again after an error.
 */
abstract class BasePresenter<V>(private val subscriber: UpdateSubscriber) : Presenter<V> {

    fun interface ViewAction<V> {
        fun run(view: V)
    }

    protected var view: V? = null
        private set
    private val pendingActions = mutableListOf<ViewAction<V>>()
    private val updateListeners = mutableMapOf<UpdateType, () -> Unit>()
    private var retryAction: (() -> Unit)? = null

    override fun attachView(view: V) {
        this.view = view
        // Copying and clearing before running means that an action which detaches and queues again
        // adds to a fresh list, not to the one being iterated.
        val actions = pendingActions.toList()
        pendingActions.clear()
        actions.forEach { it.run(view) }
    }

    override fun detachView() {
        view = null
    }

    fun runOnView(action: ViewAction<V>) {
        // When detached, the action waits in pendingActions; detachView keeps it there, and only
        // destroy drops it.
        view?.let { action.run(it) } ?: pendingActions.add(action)
    }

    fun dispatchView(action: (V) -> Unit) = runOnView(ViewAction(action))

    /** Calls [onUpdate] on each update of [type], in place of what was listening to it before. */
    protected fun subscribeUpdate(type: UpdateType, onUpdate: () -> Unit) {
        unsubscribeUpdate(type)
        // The wrapper is stored so that the identical instance can later be passed to
        // Updates.unsubscribe.
        val listener = { subscriber.execute { onUpdate() } }
        updateListeners[type] = listener
        Updates.subscribe(type, listener)
    }

    protected fun unsubscribeUpdate(type: UpdateType) {
        updateListeners.remove(type)?.let { Updates.unsubscribe(type, it) }
    }

    protected fun retryOnError(action: () -> Unit) {
        retryAction = action
    }

    /** Runs again the action kept by [retryOnError]. */
    fun retry() {
        retryAction?.invoke()
    }

    override fun destroy() {
        // The keys are copied because unsubscribeUpdate removes entries from the map being
        // iterated.
        updateListeners.keys.toList().forEach(::unsubscribeUpdate)
        pendingActions.clear()
    }
}
