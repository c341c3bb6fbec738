/*
 * The contract between a list tab and its presenter: the presenter pushes items, loading state and
 * errors, and the tab asks it to load or delete.
 */
package notifications.list

import base.BaseView
import mvp.Presenter

/** A list of the notifications screen: its history or its templates. */
interface NotificationListView<T> : BaseView {
    fun showItems(items: List<T>)

    fun setLoading(loading: Boolean)

    /** The list could not be loaded or changed on the server. */
    fun showError()
}

interface NotificationListPresenter<T> : Presenter<NotificationListView<T>> {
    fun load()

    /** Deletes [items] on the server, then loads the list again. */
    fun delete(items: List<T>)
}
