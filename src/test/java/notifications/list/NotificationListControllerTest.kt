/*
 * Drives a list controller inside a host controller through selecting and deleting, and checks the
 * events the list reports upward as well as the delete calls its presenter receives. `Items`
 * serves three strings and removes whatever it is asked to delete. `Host` puts the list at the
 * root of a child router and records every `ViewEvent` in order. `host()` attaches a `Host` to a
 * started Robolectric activity. The tests then push selection events straight into the list.
 */
package notifications.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.settings.awaitUntil
import child.ChildController
import child.ConfirmDelete
import child.EnterSelection
import child.ExitSelection
import child.ExitSelectionEvent
import child.HideDeleteSelected
import child.HideSelectForDeletion
import child.SelectAll
import child.SelectedCountChanged
import child.ShowDeleteSelected
import child.ShowSelectForDeletion
import child.ViewEvent
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.RouterTransaction
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotificationListControllerTest {

    /** The list's data: what it shows, and what it was asked to delete. */
    class Items : BaseNotificationListPresenter<String>() {
        /**
         * This is mutable, so a load after a deletion returns only what is left.
         */
        var items = listOf("a", "b", "c")
        val deleted = mutableListOf<List<String>>()

        /**
         * Reads `items` when the call runs, not when it is built, so a reload sees earlier
         * deletions.
         */
        override fun loadCall() = id.call { items }

        /**
         * Records each batch as one entry, then drops its strings from `items`. Deleting `["a",
         * "c"]` from `a, b, c` leaves `["b"]`.
         */
        override fun deleteCall(items: List<String>) = id.call {
            deleted += items
            this.items = this.items - items.toSet()
        }
    }

    class ListController : NotificationListController<String, Items>() {
        override fun createPresenter() = Items()
        /**
         * Each row shows the item as its first text and an empty second text.
         */
        override fun rowText(item: String) = item to ""
    }

    /** The notifications screen's part: it hosts the list and hears what it reports. */
    class Host : Controller(), ChildController {
        val events = mutableListOf<ViewEvent>()
        val list = ListController()

        /**
         * The container gets a generated id before `getChildRouter`, which ties the child router
         * to that container's id.
         */
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View =
            FrameLayout(container.context).also { it.id = View.generateViewId(); getChildRouter(it).setRoot(RouterTransaction.with(list)) }

        /**
         * Every event the list reports to its parent lands here, in arrival order. The tests read
         * it with `take` and `takeLast`.
         */
        override fun onViewEvent(viewEvent: ViewEvent) {
            events += viewEvent
        }
    }

    private fun host(): Host {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // `attachRouter` needs a container view with an id inside the activity's content.
        val container = FrameLayout(activity).also { it.id = View.generateViewId(); activity.setContentView(it) }
        return Host().also { Conductor.attachRouter(activity, container, null).setRoot(RouterTransaction.with(it)) }
    }

    /**
     * The rows are the first child of the list controller's view.
     */
    private fun Host.rows() = (list.view as ViewGroup).getChildAt(0) as ViewGroup

    @Test
    fun selectedItemsAreCountedAndDeletedOnConfirm() {
        val host = host()
        // The list offers selection only once it has loaded items, so this wait also means the
        // three strings are shown.
        awaitUntil { host.events.contains(ShowSelectForDeletion) }

        host.list.onViewEvent(EnterSelection)
        host.list.onViewEvent(SelectAll)
        // Selecting all three rows reports a count of 3 and offers deletion, in that order.
        assertEquals(listOf(SelectedCountChanged(3), ShowDeleteSelected), host.events.takeLast(2))

        // The rows are measured and laid out at 1000×1000 before the click so the row views are in
        // place. Row 1 is "b", and clicking it deselects it, leaving a count of 2.
        host.rows().apply { measure(0, 0); layout(0, 0, 1000, 1000) }.getChildAt(1).performClick()
        assertEquals(listOf(SelectedCountChanged(2), ShowDeleteSelected), host.events.takeLast(2))

        // Clearing the events lets `take(2)` see only what confirming and leaving selection
        // report.
        host.events.clear()
        host.list.onViewEvent(ConfirmDelete)
        host.list.onViewEvent(ExitSelection)
        // Confirming resets the count to 0 and hides the delete action before anything else is
        // reported.
        assertEquals(listOf(SelectedCountChanged(0), HideDeleteSelected), host.events.take(2))
        // Deletion completes asynchronously. Only "b" remains, and the single batch held "a" and
        // "c".
        awaitUntil { host.list.presenter.items == listOf("b") }
        assertEquals(listOf(listOf("a", "c")), host.list.presenter.deleted)
    }

    @Test
    fun aListWithNothingLeftEndsTheSelectionOrOffersNoDeletion() {
        val host = host()
        awaitUntil { host.events.contains(ShowSelectForDeletion) }
        host.list.onViewEvent(EnterSelection)
        host.list.onViewEvent(SelectAll)
        // Deleting all three rows leaves the list empty, which makes the list end the selection
        // itself.
        host.list.onViewEvent(ConfirmDelete)
        awaitUntil { host.events.contains(ExitSelectionEvent) }

        host.list.onViewEvent(ExitSelection)
        host.events.clear()
        // Reloading an empty list reports that there is nothing to select for deletion.
        host.list.presenter.load()
        awaitUntil { host.events.contains(HideSelectForDeletion) }
    }
}
