/*
 * Runs MainActivity end to end against the StandIn server with twelve units. It checks the units
 * tab, a row's menu and swipe, a unit's card with its Info and History tabs, and the edit screen's
 * icon picker. Helpers lay the window out at a fixed size before reading views, so RecyclerView
 * children exist, and gather the visible text of a view tree for assertions. call() talks to the
 * same server as a separate client, to rename units or read state behind the app. Waits poll with
 * awaitUntil, and later() advances the main looper clock so the app's update poll can run.
 */
package app.units2

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.navigation.NavigationAppsSheet
import app.network.ApiClient
import app.settings.awaitUntil
import app.settings.menuAction
import app.storage.Storage
import app.units.UnitLocalSource
import app.units.unitedit.UnitEditController
import com.bluelinelabs.conductor.Conductor
import com.fleetlogix.quantum.R
import com.google.gson.JsonParser
import com.jalberix.bravaro.presentation.MainActivity
import com.jalberix.bravaro.presentation.support.views.UnitIconView
import eventlist.EventIcons
import events.EventType
import network.HttpClient
import network.StandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import root.NavigationViews
import java.time.Duration

/** The units tab, a row's actions, and a unit's card, from MainActivity against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class UnitsScreensTest {
    /**
     * Created per test instance and stopped after each test; its url, sid and client are reused by
     * call().
     */
    private val standIn = StandIn()
    private lateinit var activity: MainActivity

    /**
     * The wrapped TestRule passes the statement through untouched and the activity comes from the
     * lateinit field, so compose queries only work after openUnitsTab has launched the app.
     */
    @get:Rule
    val compose = AndroidComposeTestRule(TestRule { base, _ -> base }) { _: TestRule -> activity }

    @After
    fun stop() = standIn.stop()

    /** Lets a frame pass and lays the screen out. */
    private fun layout() = activity.window.decorView.run {
        // Idling 20 ms of looper time lets pending frames and posted work run. The fixed 1080 by
        // 1920 measure and layout then gives each RecyclerView children to read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    /**
     * Collects text depth first. TextView is tested before ViewGroup, so an EditText gives its own
     * text, and children that are not VISIBLE are skipped, so assertions see only what the screen
     * shows.
     */
    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> children.filter { it.visibility == View.VISIBLE }.flatMap { it.texts() }.toList()
        else -> emptyList()
    }

    /**
     * Lays out on each call so the children read next match the current adapter contents.
     */
    private fun list(): RecyclerView = activity.findViewById<RecyclerView>(R.id.units_recycler_view)!!.also { layout() }

    /**
     * Throws if no laid-out row carries that name, since first fails when nothing matches.
     */
    private fun row(name: String): View = list().children.first { it.findViewById<TextView>(R.id.name_text_view)!!.text == name }

    private fun names() = list().children.map { it.findViewById<TextView>(R.id.name_text_view)!!.text.toString() }.toList()

    /**
     * Gives the router of the activity's controller container, whose back stack tells which screen
     * is on top.
     */
    private fun rootRouter() = Conductor.attachRouter(activity, activity.findViewById(R.id.controller_container)!!, null)

    private fun openUnitsTab() {
        activity = standIn.launchApp()
        // The server holds twelve units, so this waits until the full list is loaded.
        awaitUntil { list().adapter?.itemCount == 12 }
    }

    private fun clipboardText() =
        (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()

    /**
     * Sends one ajax request to the server as another client and parses the JSON body. sid
     * defaults to the StandIn's own session.
     */
    private fun call(svc: String, params: String, sid: String = standIn.sid) = JsonParser.parseString(
        standIn.client.sendAjaxRequest("${standIn.url}/bravaro/ajax.html", HttpClient.RequestParams().apply {
            add("svc", svc)
            add("params", params)
            add("sid", sid)
        }).body!!.string()
    )

    /** Lets the app's clock run on by two seconds (the poll of the server's updates waits on it). */
    private fun later() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    /**
     * The Home tab lists the server's units (name, badge, address); typing in its search filters them by name,
     * and its Refresh shows a unit renamed on the server.
     */
    @Test
    fun theUnitsTabListsTheServersUnitsAndTypingFiltersThem() {
        openUnitsTab()
        val row = row("Bus 08")
        val badge = row.findViewById<TextView>(R.id.last_message_time_text_view)!!
        // A message more than a day old is counted in days and gets the neutral badge, as
        // getBadgeColor gives beyond 24 h.
        assertTrue(badge.text.toString(), badge.text.matches(Regex("\\d+ d ago")))
        assertEquals(ContextCompat.getColor(activity, R.color.surface_neutral_badge), badge.backgroundTintList!!.defaultColor)
        assertEquals("60.04900, 30.41700", row.findViewById<TextView>(R.id.address_text_view)!!.text.toString())
        // The last position is more than a week old: no speed.
        assertEquals(View.INVISIBLE, row.findViewById<View>(R.id.speed_text_view)!!.visibility)
        // Standing with no message for more than a week, it shows the inactive unit's icon.
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.unit_state_icon_image_view)!!.visibility)
        // The server's drivers and sensor values reach the rows: the driver, the fuel and the ignition's state.
        fun ignition(name: String) = row(name).findViewById<ImageView>(R.id.ignition_image_view)!!.imageTintList!!.defaultColor
        // texts() lists only visible views, so the driver and fuel from the server are actually
        // shown.
        assertTrue(row("Truck 01").texts().containsAll(listOf("Anna Berg", "60 l")))
        assertTrue(row("Truck 03").texts().containsAll(listOf("Ivan Holm", "83 l")))
        // Ignition off tints neutral, and ignition on tints success.
        assertEquals(ContextCompat.getColor(activity, R.color.background_neutral), ignition("Truck 01"))
        assertEquals(ContextCompat.getColor(activity, R.color.background_success), ignition("Truck 03"))
        val bus = row("Bus 09")
        // With no driver or fuel values, the two fields are gone rather than blank.
        assertEquals(listOf(View.GONE, View.GONE), listOf(R.id.driver_names_text_view, R.id.fuel_text_view).map { bus.findViewById<View>(it)!!.visibility })

        val search = activity.findViewById<EditText>(R.id.search_view)!!
        // The hint carries the unit count.
        assertEquals("Search among 12 units", search.hint)
        search.setText("van")
        awaitUntil { list().adapter!!.itemCount == 3 }
        // The match is case-insensitive and may fall anywhere in the name, so Camera van 07 is
        // kept.
        assertEquals(listOf("Camera van 07", "Van 05", "Van 06"), names())
        search.setText("zzz")
        awaitUntil { list().adapter!!.itemCount == 0 }
        // An empty search result is no empty account: the hint stays hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.no_units_hint)!!.visibility)

        search.setText("")
        // Renames unit 208 on the server only, so clearing the search brings back the twelve rows
        // without the new name.
        call("item/update_name", """{"itemId":208,"name":"Bus 08 night"}""")
        awaitUntil { list().adapter!!.itemCount == 12 }
        assertTrue("Bus 08 night" !in names())
        // Only the refresh reloads from the server and shows the new name.
        activity.findViewById<View>(R.id.refresh_button)!!.performClick()
        awaitUntil { "Bus 08 night" in names() }
    }

    /**
     * A row's menu copies the coordinates, opens the unit's edit screen, the navigation apps and a report on the
     * unit; a swiped row leaves only when confirmed.
     */
    @Test
    fun aRowsMenuCopiesItsCoordinatesAndMakesAReportAndASwipedRowLeavesWhenConfirmed() {
        openUnitsTab()
        // Menu item 0 copies the coordinates at seven decimals, where the row shows five.
        menuAction(row("Truck 01"), 0)
        assertEquals("59.9030000, 30.3040000", clipboardText())

        val adapter = list().adapter as UnitsAdapter
        // The position is taken once; after cancel the row is back at the same index and is swiped
        // there again.
        val position = list().getChildAdapterPosition(row("Truck 01"))
        adapter.removeItem(position)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // Cancel keeps the unit in the full list of twelve.
        awaitUntil { adapter.itemCount == 12 && "Truck 01" in names() }
        adapter.removeItem(position)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Confirm removes it, and the list drops to eleven.
        awaitUntil { adapter.itemCount == 11 && "Truck 01" !in names() }

        menuAction(row("Van 05"), 1)
        // Menu item 1 puts UnitEditController on top of the root back stack.
        awaitUntil { rootRouter().backstack.last().controller is UnitEditController }
        activity.onBackPressed()
        // Calling later() inside the condition advances the clock on each poll, so delayed work
        // runs while waiting for the list to return.
        awaitUntil { later(); activity.findViewById<View>(R.id.units_recycler_view) != null && "Van 05" in names() }
        menuAction(row("Van 05"), 5)
        // Menu item 5 opens the NavigationAppsSheet fragment.
        awaitUntil { activity.supportFragmentManager.fragments.any { it is NavigationAppsSheet } }

        menuAction(row("Van 05"), 4)
        val navigation = activity.findViewById<NavigationViews>(R.id.content_root)!!
        // Menu item 4 switches the navigation to item 2 with Van 05 as the report's item.
        awaitUntil { navigation.selectedId == 2 && activity.findViewById<TextView>(R.id.item_name)?.text == "Van 05" }
    }

    private fun info() = activity.findViewById<RecyclerView>(R.id.recycler_view)!!.also { layout() }

    /** Opens the unit's card from its row; answers once the Info tab shows [shown]. */
    private fun openInfo(unit: String, shown: String): List<String> {
        row(unit).performClick()
        // The card's recycler may appear before its data, so this waits for the expected value
        // too.
        awaitUntil { activity.findViewById<View>(R.id.recycler_view) != null && shown in info().texts() }
        return info().texts()
    }

    /**
     * A unit's Info tab shows its sections from the server, copies a tapped row, and takes the server's updates,
     * also after its section settings were opened.
     */
    @Test
    fun aUnitsInfoTabShowsItsSectionsCopiesARowAndTakesTheServersUpdates() {
        openUnitsTab()
        val texts = openInfo("Truck 01", "NF 100")
        // Each section title and each value appears as its own text, and the list's toString() is
        // the failure message.
        assertTrue(texts.toString(), texts.containsAll(listOf(
            "Custom fields", "Plate", "NF 100", "Sensors", "Ignition", "Off", "Profile", "Counters", "10000 km", "500 h", "Satellites",
            "GPRS traffic", "2048 KB", "Device type", "GT-100 tracker", "Drivers", "Anna Berg"
        )))
        // Tapping a row copies its value and announces it with a toast.
        info().children.first { "NF 100" in it.texts() }.performClick()
        assertEquals("NF 100", clipboardText())
        assertEquals("\"NF 100\" copied", ShadowToast.getTextOfLatestToast())

        // The section settings open from the card and the back key returns to it.
        activity.findViewById<View>(R.id.section_settings)!!.performClick()
        // The card's recycler leaves the hierarchy while the settings show, and it returns after
        // back.
        awaitUntil { activity.findViewById<View>(R.id.recycler_view) == null }
        activity.onBackPressed()
        awaitUntil { activity.findViewById<View>(R.id.recycler_view) != null }
        // Once the app follows the unit, another session renames it: the app hears of it and shows the new name.
        val appSid = ApiClient().sid
        awaitUntil { later(); call("events/check_updates", "{}", appSid).asJsonObject.has("201") }
        call("item/update_name", """{"itemId":201,"name":"Truck 01 live"}""")
        // A rename from the test's session must reach the app's local storage through the app's
        // update poll.
        awaitUntil { later(); UnitLocalSource(Storage(activity)).getUnit(201)?.name == "Truck 01 live" }
        // The card shown takes the update too.
        val card = rootRouter().backstack.last().controller.view!!
        awaitUntil { later(); card.findViewById<TextView>(R.id.title)!!.text == "Truck 01 live" }
        activity.onBackPressed()
        // Back on the list, the row carries the new name as well.
        awaitUntil { later(); activity.findViewById<View>(R.id.units_recycler_view) != null && "Truck 01 live" in names() }
    }

    /**
     * A unit without drivers, a fuel sensor or a traffic counter shows its device type, and no Drivers section
     * or empty value.
     */
    @Test
    fun aUnitWithoutDriversFuelOrTrafficShowsItsDeviceTypeAndNoEmptyValue() {
        openUnitsTab()
        val texts = openInfo("Bus 09", "DVR-4 recorder")
        // No text may contain null, which catches an unset value printed as text.
        assertTrue(texts.toString(), "Counters" in texts && texts.none { it == "Drivers" || it == "GPRS traffic" || "null" in it })
    }

    /** Opens the unit's card on its History tab; answers the tab's rows once they show. */
    private fun openHistory(unit: String): RecyclerView {
        row(unit).performClick()
        // The card's ViewPager appears first, and page 1 is History.
        awaitUntil { activity.findViewById<ViewPager>(R.id.pager) != null }
        activity.findViewById<ViewPager>(R.id.pager)!!.currentItem = 1
        // More than two items means the timeline has rows beyond the date header and the day
        // summary.
        awaitUntil { layout(); (activity.findViewById<RecyclerView>(R.id.events)?.adapter?.itemCount ?: 0) > 2 }
        return activity.findViewById(R.id.events)!!
    }

    /** The History tab shows the day's timeline from the server; a trip expands to its speeding and a tap selects it. */
    @Test
    fun theHistoryTabShowsTheDaysTimelineAndATripExpands() {
        openUnitsTab()
        val events = openHistory("Car 12")
        fun trip() = events.children.first { it.findViewById<View>(R.id.frame_chevron) != null }
        // The date strip lists a single day.
        assertEquals(listOf("Jun 03"), activity.findViewById<RecyclerView>(R.id.dates)!!.texts())
        // Rows in order: the day's header, the day's totals, then one trip at 8:00 AM with its
        // length, distance and top speed.
        assertEquals(
            listOf(listOf("Mon, 3 June"), listOf("0.8 km", "20 min", "0 s"), listOf("8:00 AM", "20 min", "0.8 km", "96 km/h")),
            events.children.map { it.texts() }.toList()
        )
        // The chevron opens the trip's child list, whose rows include the 8:10 AM entry.
        trip().findViewById<View>(R.id.frame_chevron)!!.performClick()
        layout()
        assertEquals(View.VISIBLE, trip().findViewById<View>(R.id.child_recycler)!!.visibility)
        assertTrue(trip().texts().toString(), trip().texts().containsAll(listOf("8:10 AM", "96 km/h", "+ 6 km/h")))

        // Tapping the row selects the trip, which swaps its icon for the one EventIcons gives for
        // a selected trip.
        trip().performClick()
        layout()
        val icon = trip().findViewById<ImageView>(R.id.event_icon_image_view)!!
        assertEquals(EventIcons.selectedIcon(EventType.TRIP), shadowOf(icon.drawable).createdFromResId)
    }

    /** The History tab shows the day's ignition totals and the fuel fillings and thefts the server finds in the messages. */
    @Test
    fun theHistoryTabShowsIgnitionTotalsAndFuelFillingsAndThefts() {
        openUnitsTab()
        // Drops the first two rows, the date header and the day summary, as in the Car 12
        // timeline.
        fun rows(unit: String) = openHistory(unit).children.map { it.texts() }.drop(2).toList()
        val tanker10 = rows("Tanker 10")
        assertEquals(listOf("Ignition", "50 min"), tanker10[0])
        // From the third row on, each row's first two texts are the time and the volume: one event
        // of 40 l and one of 44.5 l.
        assertEquals(listOf("8:20 AM", "40 l", "8:50 AM", "44.5 l"), tanker10.drop(2).flatMap { it.take(2) })
        activity.onBackPressed()
        // Goes back to the list before opening the next unit's history.
        awaitUntil { later(); activity.findViewById<View>(R.id.units_recycler_view) != null }
        val tanker11 = rows("Tanker 11")
        assertEquals(listOf(listOf("Ignition", "10 min"), listOf("8:10 AM", "25 l")), listOf(tanker11[0], tanker11[2].take(2)))
    }

    /** The edit screen's icon row offers the server's icons; the one picked is shown, and saved on the server. */
    @Test
    fun anIconPickedOnTheEditScreenIsShownAndSavedOnTheServer() {
        openUnitsTab()
        menuAction(row("Van 05"), 1)
        awaitUntil { rootRouter().backstack.last().controller is UnitEditController }
        compose.onNodeWithText(activity.getString(R.string.unit_icon)).performClick()
        // Waits for the picker dialog listing the server's three icons; waitForIdle lets Compose
        // finish the click first.
        awaitUntil { compose.waitForIdle(); (ShadowDialog.getLatestDialog() as? AlertDialog)?.listView?.adapter?.count == 3 }
        val icons = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        assertEquals(listOf("car.png", "truck.png", "bus.png"), (0 until 3).map { icons.adapter.getItem(it).toString() })
        // Picks position 2, which is bus.png.
        icons.performItemClick(null, 2, 2)
        // Pressing the second such clickable node saves the pick; the node must be enabled.
        compose.onAllNodes(hasClickAction() and hasContentDescription("") and !hasText("", substring = true))[1]
            .assertIsEnabled().performClick()

        // Reads unit 205's icon path from the server's item search.
        fun icon() = call("core/search_items", """{"itemsType":"avl_unit","flags":17}""").asJsonObject["items"].asJsonArray
            .map { it.asJsonObject }.first { it["id"].asLong == 205L }["icon"].asString
        awaitUntil { icon() == "/avl_library_image/0/32/bus.png" }
        // The row's icon URL must start with the server URL plus that path, which shows the list
        // picked up the saved icon.
        awaitUntil { compose.waitForIdle(); later(); activity.findViewById<View>(R.id.units_recycler_view) != null &&
            row("Van 05").findViewById<UnitIconView>(R.id.unit_icon_view)!!.getIconUrl()!!.startsWith("${standIn.url}${icon()}") }
    }
}
