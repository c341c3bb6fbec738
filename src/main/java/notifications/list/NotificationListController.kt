/*
 * The base of a list tab. It joins the list view to a RecyclerView adapter and speaks to the
 * parent screen only through ViewEvents. The parent switches selection mode, selects all, confirms
 * deletes and refreshes through onViewEvent. The tab answers with the selected count and whether
 * deletion should be offered.
 */
package notifications.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import base.BaseController
import child.ChildController
import child.ConfirmDelete
import child.DeselectAll
import child.EnterSelection
import child.ExitSelection
import child.ExitSelectionEvent
import child.HideDeleteSelected
import child.HideSelectForDeletion
import child.Refresh
import child.SelectAll
import child.SelectedCountChanged
import child.ShowDeleteSelected
import child.ShowSelectForDeletion
import child.ViewEvent
import com.fleetlogix.quantum.R
import databinding.NotificationListBinding

/**
 * A tab of the notifications screen: a list that loads when its view is made, and that the
 * screen switches into the selection mode to delete items. The tab tells the screen (its parent,
 * a [ChildController]) how many items are selected and whether there is anything to select.
 */
abstract class NotificationListController<T, P : NotificationListPresenter<T>> :
    BaseController<NotificationListView<T>, P>(), NotificationListView<T>, ChildController {

    private lateinit var binding: NotificationListBinding

    /**
     * Created with the controller rather than with its view, so items and selection survive a new
     * view; only the binding is rebuilt in onCreateView.
     */
    private val adapter = NotificationRowAdapter<T>(::rowText, ::onItemClicked, ::onSelectionChanged)

    /** The title and the subtitle of the row of [item]. */
    protected abstract fun rowText(item: T): Pair<String, String>

    protected open fun onItemClicked(item: T) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        binding = NotificationListBinding.inflate(inflater, container, false)
        binding.recyclerView.layoutManager = LinearLayoutManager(container.context)
        binding.recyclerView.adapter = adapter
        return binding.root
    }

    override fun onViewCreated(view: View) {
        // Each new view starts a fresh load.
        presenter.load()
    }

    override fun showItems(items: List<T>) {
        // Results that arrive while no view is attached are dropped, because the binding would
        // belong to an old view.
        view ?: return
        adapter.submit(items)
        binding.emptyText.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        when {
            // Outside selection mode, the parent learns whether there is anything to select. In
            // selection mode, a list that became empty (for example, after deleting every item)
            // asks the parent to leave selection mode.
            !adapter.selectionMode -> report(if (items.isEmpty()) HideSelectForDeletion else ShowSelectForDeletion)
            items.isEmpty() -> report(ExitSelectionEvent)
        }
    }

    override fun setLoading(loading: Boolean) {
        view ?: return
        binding.progressBar.visibility = if (loading) View.VISIBLE else View.GONE
    }

    override fun showError() = showMessage(getString(R.string.notifications_load_failed))

    /**
     * Events not listed here are ignored.
     */
    override fun onViewEvent(viewEvent: ViewEvent) {
        when (viewEvent) {
            is EnterSelection -> adapter.selectionMode = true
            is ExitSelection -> adapter.selectionMode = false
            is SelectAll -> adapter.selectAll(true)
            is DeselectAll -> adapter.selectAll(false)
            is ConfirmDelete -> presenter.delete(adapter.selected)
            is Refresh -> presenter.load()
            else -> {}
        }
    }

    /**
     * Sends the count, then shows or hides the delete action. For example, 0 selected gives
     * SelectedCountChanged(0) and then HideDeleteSelected.
     */
    private fun onSelectionChanged() {
        val count = adapter.selected.size
        report(SelectedCountChanged(count))
        report(if (count > 0) ShowDeleteSelected else HideDeleteSelected)
    }

    /**
     * Nothing is sent when the parent is not a ChildController.
     */
    private fun report(event: ViewEvent) {
        (parentController as? ChildController)?.onViewEvent(event)
    }
}
