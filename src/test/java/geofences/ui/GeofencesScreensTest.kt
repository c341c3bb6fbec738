/*
 * End-to-end Robolectric tests that launch MainActivity against a fresh StandIn server and drive
 * the geofences tab, the dashboard and the Home tab's Groups page the way a user would. The
 * helpers switch tabs, find a list row by its text, swipe it and answer dialogs; awaitUntil then
 * polls until the server's answers show up in the visible texts.
 */
package geofences.ui

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.settings.awaitUntil
import app.settings.menuAction
import app.settings.visibleTexts
import com.bluelinelabs.conductor.Conductor
import com.fleetlogix.quantum.R
import com.google.android.material.tabs.TabLayout
import com.jalberix.bravaro.presentation.MainActivity
import commands.SendCommandController
import expandable.BaseAdapter
import com.yandex.mapkit.mapview.MapView
import java.time.Duration
import kotlin.math.abs
import network.HttpClient
import network.StandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import root.NavigationViews
import java.util.concurrent.TimeUnit

/** The geofences, the dashboard and the groups, from MainActivity against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class GeofencesScreensTest {
    private val standIn = StandIn()

    @After
    fun stop() = standIn.stop()

    private fun MainActivity.visibleTexts() = visibleTexts(window.decorView)

    private fun MainActivity.openTab(tab: Int) {
        // The main looper is idled after switching, so the tab's views exist before the test looks
        // for them.
        findViewById<NavigationViews>(R.id.content_root)!!.selectItem(tab)
        ShadowLooper.idleMainLooper()
    }

    /**
     * Finds the first TextView, depth first, whose text equals the given text, then climbs to its
     * ancestor that is a direct child of a RecyclerView; the text must be on screen, or the !!
     * throws.
     */
    private fun MainActivity.row(text: String): View {
        fun find(view: View): View? = when {
            view is TextView && view.text.toString() == text -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        var row = find(window.decorView)!!
        while (row.parent !is RecyclerView) row = row.parent as View
        return row
    }

    /** The geofences and their measures come from the server; a new circle is saved there and listed. */
    @Test
    fun geofencesListShowMeasuresAndANewOneIsCreated() {
        val activity = standIn.launchApp()
        activity.openTab(4)
        awaitUntil { "Depot" in activity.visibleTexts() }
        assertTrue(activity.visibleTexts().containsAll(listOf("Port gate", "Warehouse")))

        activity.row("Depot").performClick()
        awaitUntil { activity.findViewById<View>(R.id.area_container)!!.visibility == View.VISIBLE }
        // Area and perimeter come from the server's geofence "Depot"; the area uses a comma to
        // group thousands.
        assertEquals("502,655 m²", activity.findViewById<TextView>(R.id.area_text)!!.text.toString())
        assertEquals("2.51 km", activity.findViewById<TextView>(R.id.perimeter_text)!!.text.toString())

        awaitUntil { activity.findViewById<View>(R.id.create_geofence_button)!!.visibility == View.VISIBLE }
        activity.findViewById<View>(R.id.create_geofence_button)!!.performClick()
        awaitUntil { activity.findViewById<View>(R.id.name_input) != null }
        activity.findViewById<View>(R.id.redButton)!!.performClick()
        activity.findViewById<EditText>(R.id.name_input)!!.setText("Yard 4")
        // The main looper is idled so the typed name is taken before saving.
        ShadowLooper.idleMainLooper()
        activity.findViewById<View>(R.id.save_button)!!.performClick()
        awaitUntil { "Successfully created" in activity.visibleTexts() && "Yard 4" in activity.visibleTexts() }
    }

    /** The dashboard counts the server's units in their states and lists the geofences with most units. */
    @Test
    fun dashboardCountsUnitsByStateAndTopGeofences() {
        val zone = HttpClient.RequestParams().apply {
            add("svc", "resource/update_zone")
            // The zone is created on the server directly, before the app launches, so that the
            // dashboard loads it.
            add("params", """{"itemId":100,"id":0,"callMode":"create","n":"City","t":3,"r":20000,"p":[[60.0,30.4]]}""")
            add("sid", standIn.sid)
        }
        // Only the request matters here; the response is closed unread.
        standIn.client.sendAjaxRequest("${standIn.url}/bravaro/ajax.html", zone).close()
        val activity = standIn.launchApp()
        activity.openTab(5)
        awaitUntil { "City" in activity.visibleTexts() }

        val states = activity.findViewById<RecyclerView>(R.id.states_recycler)!!
        // Each card's label is mapped to its count, with line breaks in the label joined by
        // spaces.
        val cards = (0 until states.childCount).map(states::getChildAt).associate {
            it.findViewById<TextView>(R.id.text)!!.text.toString().replace("\n", " ") to it.findViewById<TextView>(R.id.count)!!.text.toString()
        }
        // The data's last messages are long past: every unit is offline, with no actual state.
        assertEquals("0", cards["Online"])
        assertEquals("12", cards["Offline"])
        assertEquals("12", cards["No actual state"])
        val zones = activity.findViewById<RecyclerView>(R.id.zones_recycler)!!
        assertEquals(1, zones.childCount)
        // Only City is listed, and it holds all 12 units.
        assertEquals(listOf("City", "12"), visibleTexts(zones.getChildAt(0)).filter { it.isNotEmpty() })

        // "Show zones": the units map opens with the geofences layer, framing City (its centre) rather than the units.
        activity.findViewById<View>(R.id.show_zones_button)!!.performClick()
        // Each poll runs 50 ms of the main looper, until the map has a layer and its camera is at
        // City's longitude of 30.4.
        awaitUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            activity.findViewById<MapView>(R.id.mapView)?.map?.run { layers.isNotEmpty() && abs(cameraPosition.target.longitude - 30.4) < 1e-6 } == true
        }
        val map = activity.findViewById<MapView>(R.id.mapView)!!.map
        assertEquals(60.0, map.cameraPosition.target.latitude, 0.01)
        // The one layer is the geofences layer; the tile URL it builds for x 3, y 5, zoom 12 goes
        // through /avl_render/.
        assertTrue(map.layers.single().urlProvider.formatUrl(3, 5, 12).contains("/avl_render/"))
    }

    /** Swipes [row] of this list to the left, as a finger would. */
    private fun RecyclerView.swipe(row: View) {
        // The finger goes down 10 px from the right edge, at the row's middle, moves left in ten
        // steps of a tenth of the width every 10 ms, and lifts at x 0; one second of idling lets
        // the swipe finish.
        val y = row.top + row.height / 2f
        val t = SystemClock.uptimeMillis()
        dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, width - 10f, y, 0))
        (1..10).forEach { dispatchTouchEvent(MotionEvent.obtain(t, t + it * 10L, MotionEvent.ACTION_MOVE, width - 10f - it * width / 10f, y, 0)) }
        dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 0f, y, 0))
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
    }

    private fun MainActivity.homePage(position: Int) {
        findViewById<TabLayout>(R.id.tab_layout)!!.getTabAt(position)!!.view.performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * Clicks the given button on the latest AlertDialog.
     */
    private fun answer(button: Int) = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()

    /**
     * The Home tab's Groups page lists the groups with their unit counts; a swiped group leaves once confirmed,
     * and stays out when the page loads again; one expands to its units, the search filters them by name, and a
     * group's menu sends a command, shares its units' locations and makes a report on it.
     */
    @Test
    fun groupsExpandFilterAndSwipeAway() {
        val activity = standIn.launchApp()
        activity.homePage(1)
        awaitUntil { "Trucks" in activity.visibleTexts() }
        // The message lists the visible texts if the unit count is missing.
        assertTrue(activity.visibleTexts().toString(), "4 units in the group" in activity.visibleTexts())
        val search = activity.findViewById<EditText>(R.id.search_view)!!
        assertEquals("Search among groups", search.hint)

        val list = activity.row("Trucks").parent as RecyclerView
        list.swipe(activity.row("Tankers"))
        // Declining the confirmation keeps Tankers; the second swipe is confirmed and removes it.
        answer(AlertDialog.BUTTON_NEGATIVE)
        ShadowLooper.idleMainLooper()
        assertTrue("Tankers" in activity.visibleTexts())
        list.swipe(activity.row("Tankers"))
        answer(AlertDialog.BUTTON_POSITIVE)
        awaitUntil { "Tankers" !in activity.visibleTexts() }
        // Going to page 0 and back reloads the groups; once Buses shows, the load is done and
        // Tankers stays gone.
        activity.homePage(0)
        activity.homePage(1)
        awaitUntil { "Buses" in activity.visibleTexts() }
        assertTrue("Tankers" !in activity.visibleTexts())

        val adapter = (activity.row("Trucks").parent as RecyclerView).adapter as BaseAdapter
        activity.row("Trucks").performClick()
        // Seven rows are the remaining group rows plus Trucks' four units.
        awaitUntil { adapter.itemCount == 7 }
        assertEquals(listOf("Truck 01", "Truck 02", "Truck 03", "Truck 04"), adapter.entries().mapNotNull { it.child?.name })
        // "bus" filters out Trucks but keeps Buses; clearing the search brings Trucks back.
        search.setText("bus")
        awaitUntil { "Trucks" !in activity.visibleTexts() }
        assertTrue("Buses" in activity.visibleTexts())
        search.setText("")
        awaitUntil { "Trucks" in activity.visibleTexts() }

        menuAction(activity.row("Trucks"), 1)
        // The share item starts a chooser whose wrapped intent carries the text, which begins with
        // the first unit's name and a map link.
        val shared = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Truck 01: https://maps.google.com/?q="))
        // The router is attached only so the test can read its backstack after the command item is
        // chosen.
        val router = Conductor.attachRouter(activity, activity.findViewById(R.id.controller_container)!!, null)
        menuAction(activity.row("Trucks"), 0)
        awaitUntil { router.backstack.last().controller is SendCommandController }
        activity.onBackPressed()
        // Each poll idles a second so going back can finish before the group list shows again.
        awaitUntil { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); "Trucks" in activity.visibleTexts() }
        menuAction(activity.row("Trucks"), 2)
        // The report item switches the bottom navigation to item 2, with Trucks filled in as the
        // item name.
        awaitUntil { activity.findViewById<NavigationViews>(R.id.content_root)!!.selectedId == 2 }
        awaitUntil { activity.findViewById<TextView>(R.id.item_name)?.text == "Trucks" }
    }
}
