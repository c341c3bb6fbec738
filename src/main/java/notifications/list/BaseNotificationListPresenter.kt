/*
 * The shared presenter for list tabs. Subclasses supply the load and delete calls, and this class
 * drives the view's loading indicator, its items and its errors. The view is held as nullable, so
 * results that arrive after detachView go nowhere.
 */
package notifications.list

import id.UseCaseCall

/** Loads a list and deletes from it through the calls its subclass gives. */
abstract class BaseNotificationListPresenter<T> : NotificationListPresenter<T> {

    protected var view: NotificationListView<T>? = null

    protected abstract fun loadCall(): UseCaseCall<List<T>>

    protected abstract fun deleteCall(items: List<T>): UseCaseCall<Unit>

    override fun attachView(view: NotificationListView<T>) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }

    /** Counts the loads: only the latest one's answer shows, though an older one may come after it. */
    private var loads = 0

    override fun load() {
        view?.setLoading(true)
        // Tags this load. For example, with loads 1 and 2 in flight, if load 1 answers last it is
        // ignored, and the spinner stays until load 2 answers.
        val load = ++loads
        loadCall().subscribe { result ->
            if (load != loads) return@subscribe
            view?.setLoading(false)
            result.fold({ view?.showError() }, { view?.showItems(it) })
        }
    }

    override fun delete(items: List<T>) {
        // An empty selection sends nothing and leaves the spinner as it is.
        if (items.isEmpty()) return
        view?.setLoading(true)
        deleteCall(items).subscribe { result ->
            result.fold({ view?.showError() }, {})
            load()
        }
    }
}
