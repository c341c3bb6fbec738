/*
 * Drives the notifications tab of the real MainActivity against the StandIn server: the history
 * and template lists, deleting from history, creating a parameter-in-message template and editing
 * a speed template. RecyclerView contents are read after a forced measure and layout. Compose
 * screens are reached either through their view model or through the compose rule, which works on
 * the activity stored in shown. Each test also checks the server, with a direct ajax call or
 * PropertyRemoteSource, and @After stops the server after closing the app.
 */
package notifications

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.settings.awaitUntil
import com.fleetlogix.quantum.R
import com.google.android.material.tabs.TabLayout
import network.StandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import root.NavigationViews
import androidx.lifecycle.ViewModelProvider
import app.network.ApiClient
import app.properties.PropertyRemoteSource
import com.bluelinelabs.conductor.Conductor
import flow.NotificationFlowController
import model.UnitItem
import notifications.flow.NotificationAction
import notifications.paraminmessage.HighLimitChanged
import notifications.paraminmessage.LowLimitChanged
import notifications.paraminmessage.ParamInMessageControlParameters
import notifications.paraminmessage.ParamMessageNotificationViewModel
import notifications.paraminmessage.UpdateTrigger
import notifications.paraminmessage.parseJsonParams
import org.junit.Assert.assertTrue
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.jalberix.bravaro.presentation.MainActivity
import org.junit.Rule
import org.junit.rules.TestRule

@RunWith(RobolectricTestRunner::class)
class NotificationsScreensTest {
    /**
     * JUnit creates one instance per test method, so each test gets its own server and session.
     */
    private val standIn = StandIn()

    /**
     * Read by the compose rule's activity provider, so tests that use compose must assign it
     * before any compose call.
     */
    private lateinit var shown: MainActivity

    @get:Rule
    val compose = AndroidComposeTestRule(TestRule { base, _ -> base }) { _: TestRule -> shown }

    @After
    fun stop() = standIn.stop()

    /** Runs the main looper and the Compose screens until [done]. */
    private fun settle(done: () -> Boolean) = awaitUntil { compose.waitForIdle(); done() }

    /**
     * Measuring and laying out on a 1000 by 2000 frame makes the list create its row views, so
     * childCount counts the bound rows; each row must have an R.id.title TextView.
     */
    private fun RecyclerView.titles(): List<String> {
        measure(0, 0)
        layout(0, 0, 1000, 2000)
        return (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.title)!!.text.toString() }
    }

    /**
     * Tab 3 shows the history and the templates from the server; delete mode selects a
     * notification, asks to confirm, deletes it on the server and leaves the mode.
     */
    @Test
    fun theNotificationsTabShowsTheServersHistoryAndTemplatesAndDeletesOnIt() {
        val activity = standIn.launchApp()
        // Navigation item 3 is the notifications tab.
        activity.findViewById<NavigationViews>(R.id.content_root)!!.selectItem(3)
        // A lambda, so each use looks the recycler view up again instead of holding one instance.
        val list = { activity.findViewById<RecyclerView>(R.id.recycler_view)!! }
        // Waits for the three history entries in the server's data.
        awaitUntil { activity.findViewById<View>(R.id.recycler_view) != null && list().adapter!!.itemCount == 3 }
        assertEquals(listOf("Truck 03 went over 90 km/h", "Van 05 entered Depot", "Truck 01 went over 90 km/h"), list().titles())

        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)!!
        // Tab 1 lists templates. The wait also needs a template title because the history already
        // had three rows, so the count alone would pass too early.
        tabs.getTabAt(1)!!.select()
        awaitUntil { list().adapter!!.itemCount == 3 && list().titles().contains("Depot entry") }
        assertEquals(listOf("Speeding over 90", "Depot entry", "Fuel theft"), list().titles())

        tabs.getTabAt(0)!!.select()
        // Back on history, the wait needs a history title for the same reason.
        awaitUntil { list().adapter!!.itemCount == 3 && list().titles().contains("Van 05 entered Depot") }
        activity.findViewById<View>(R.id.select_for_deletion)!!.performClick()
        // Forces a layout so the row views exist before one of them is clicked.
        list().titles()
        // Child 1 is the second row, "Van 05 entered Depot".
        list().getChildAt(1).performClick()
        activity.findViewById<View>(R.id.delete_selected)!!.performClick()
        // The latest dialog is the confirmation opened by delete_selected.
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.question_delete_notification),
            confirm.findViewById<TextView>(android.R.id.message)!!.text.toString())
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        // Two rows remain, and the visible tabs show that delete mode was left.
        awaitUntil { list().adapter!!.itemCount == 2 }
        assertEquals(listOf("Truck 03 went over 90 km/h", "Truck 01 went over 90 km/h"), list().titles())
        assertEquals(View.VISIBLE, tabs.visibility)
        // Queries the server's history directly with the session id, so the check covers deletion
        // on the server and not only in the list.
        val left = standIn.client.sendAjaxRequest("${standIn.url}/bravaro/ajax.html", network.HttpClient.RequestParams().apply {
            add("svc", "resource/get_notification_history"); add("params", "{}"); add("sid", standIn.sid)
        }).body!!.string()
        assertEquals(false, left.contains("Van 05 entered Depot"))
    }

    /**
     * Create opens the type dialog; "parameter in message" opens its form (a Compose screen,
     * driven here through the view model it shows), and saving creates the template on the server
     * with the control JSON that parseJsonParams reads back, closes the flow and says so.
     */
    @Test
    fun aParameterFormCreatesItsTemplateOnTheServer() {
        val activity = standIn.launchApp()
        activity.findViewById<NavigationViews>(R.id.content_root)!!.selectItem(3)
        awaitUntil { activity.findViewById<View>(R.id.create_notification_template) != null }
        activity.findViewById<View>(R.id.create_notification_template)!!.performClick()
        val types = ShadowDialog.getLatestDialog() as AlertDialog
        // Position 3 in the type dialog is the parameter-in-message type.
        types.listView.performItemClick(null, 3, 3)
        // Gives the test a router over the controller container to watch for the notification flow
        // on the backstack.
        val router = Conductor.attachRouter(activity, activity.findViewById(R.id.controller_container)!!, null)
        awaitUntil { router.backstack.last().controller is NotificationFlowController }

        // The provider returns the instance stored on the activity, the one the form shows, so
        // actions dispatched here reach the screen.
        val form = ViewModelProvider(activity)[ParamMessageNotificationViewModel::class.java]
        // The title confirms that the form has been set up as a new notification before it is
        // edited.
        awaitUntil { form.state.value.title == activity.getString(R.string.new_notification) }
        form.dispatch(NotificationAction.UpdateName("Fuel watch"))
        form.updateUnits(listOf(UnitItem(201, "Truck 01")))
        form.updateParamMessage("fuel")
        form.dispatch(LowLimitChanged("10"))
        form.dispatch(HighLimitChanged("20.5"))
        form.dispatch(UpdateTrigger(false))
        form.dispatch(NotificationAction.InRangeChanged(true))
        // NavigateBack saves the form; a successful save closes the flow.
        form.dispatch(NotificationAction.NavigateBack)

        // settle instead of awaitUntil, so Compose work started by the save runs while waiting.
        settle { router.backstack.last().controller !is NotificationFlowController }
        val api = ApiClient(standIn.client).apply { sid = standIn.sid }
        // A fresh ApiClient in the StandIn session reads what the server stored; single fails if
        // no template, or more than one, has that name.
        val saved = PropertyRemoteSource(api).load().single { it.name == "Fuel watch" }
        assertEquals(listOf(201L), saved.unitIds)
        // The limits typed as "10" and "20.5" come back as the doubles 10.0 and 20.5.
        assertEquals(ParamInMessageControlParameters(false, "fuel", 10.0, 20.5), parseJsonParams(saved.controlParameters))
        // The repeat switch is saved as its flag alone (not the bit that switches a template off).
        assertEquals(ParamMessageNotificationViewModel.FLAG_REPEAT, saved.flags)
        // Searches every TextView under the window's root for the success message, using hasText
        // below.
        awaitUntil { activity.window.decorView.rootView.let { hasText(it, activity.getString(R.string.successfully_created)) } }
    }

    /**
     * A template from the server opens its form filled from it, its units by name; input left
     * unsaved is not kept; an edited speed range is saved on the server and read back when the list
     * reloads; a template saved unchanged opens again.
     */
    @Test
    fun aTemplateOpensFilledFromItselfAndItsEditReadsBack() {
        // Stored in shown so the compose rule can reach this activity.
        shown = standIn.launchApp()
        shown.findViewById<NavigationViews>(R.id.content_root)!!.selectItem(3)
        awaitUntil { shown.findViewById<View>(R.id.tab_layout) != null }
        // Clicking the tab's view, as a user would, switches to the templates.
        shown.findViewById<TabLayout>(R.id.tab_layout)!!.getTabAt(1)!!.view.performClick()
        val list = { shown.findViewById<RecyclerView>(R.id.recycler_view)!! }
        // The progress bar is found beside the list, in the list's parent.
        val loading = { (list().parent as View).findViewById<View>(R.id.progress_bar)!!.visibility == View.VISIBLE }
        val router = Conductor.attachRouter(shown, shown.findViewById(R.id.controller_container)!!, null)
        // Waits until no flow is on the backstack, the list has stopped loading and three
        // templates show, then opens "Speeding over 90" and waits for its units by name. It
        // returns the editable field labelled R.string.to, the upper speed limit.
        fun open(): SemanticsNodeInteraction {
            settle { router.backstack.last().controller !is NotificationFlowController && !loading() && list().adapter!!.itemCount == 3 }
            // titles() lays the list out first, so the index it finds matches a child view.
            list().getChildAt(list().titles().indexOf("Speeding over 90")).performClick()
            settle { compose.onAllNodes(hasText("Truck 01, Truck 02, Truck 03, Truck 04")).fetchSemanticsNodes().isNotEmpty() }
            return compose.onNode(hasSetTextAction() and hasText(shown.getString(R.string.to)))
        }

        // 120 is typed and then dropped by going back, so the next open must still show 90.
        open().assert(hasText("90")).performTextReplacement("120")
        compose.onNodeWithContentDescription(shown.getString(R.string.back)).performClick()
        // 110 is saved this time, and the next open reads it back from the reloaded list.
        open().assert(hasText("90")).performTextReplacement("110")
        compose.onNodeWithContentDescription(shown.getString(R.string.save)).performClick()
        open().assert(hasText("110"))
        // Saving again with nothing changed must still let the form open, showing 110.
        compose.onNodeWithContentDescription(shown.getString(R.string.save)).performClick()
        open().assert(hasText("110"))
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals text exactly.
     */
    private fun hasText(view: View, text: String): Boolean = when (view) {
        is TextView -> view.text.toString() == text
        is android.view.ViewGroup -> (0 until view.childCount).any { hasText(view.getChildAt(it), text) }
        else -> false
    }
}
