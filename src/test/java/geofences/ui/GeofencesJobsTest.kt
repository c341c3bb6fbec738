package geofences.ui

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.settings.awaitUntil
import app.settings.visibleTexts
import com.fleetlogix.quantum.R
import com.jalberix.bravaro.presentation.MainActivity
import com.yandex.mapkit.mapview.MapView
import expandable.BaseAdapter
import groups.GroupsFragment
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
import org.robolectric.shadows.ShadowLooper
import root.NavigationViews

/** J13-J15 from MainActivity against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class GeofencesJobsTest {
    private val standIn = StandIn()

    @After
    fun stop() = standIn.stop()

    private fun MainActivity.visibleTexts() = visibleTexts(window.decorView)

    private fun MainActivity.openTab(tab: Int) {
        findViewById<NavigationViews>(R.id.content_root)!!.selectItem(tab)
        ShadowLooper.idleMainLooper()
    }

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

    /** J13: the geofences and their measures come from the server; a new circle is saved there and listed. */
    @Test
    fun geofencesListShowMeasuresAndANewOneIsCreated() {
        val activity = standIn.launchApp()
        activity.openTab(4)
        awaitUntil { "Depot" in activity.visibleTexts() }
        assertTrue(activity.visibleTexts().containsAll(listOf("Port gate", "Warehouse")))

        activity.row("Depot").performClick()
        awaitUntil { activity.findViewById<View>(R.id.area_container)!!.visibility == View.VISIBLE }
        assertEquals("502,655 m²", activity.findViewById<TextView>(R.id.area_text)!!.text.toString())
        assertEquals("2.51 km", activity.findViewById<TextView>(R.id.perimeter_text)!!.text.toString())

        awaitUntil { activity.findViewById<View>(R.id.create_geofence_button)!!.visibility == View.VISIBLE }
        activity.findViewById<View>(R.id.create_geofence_button)!!.performClick()
        awaitUntil { activity.findViewById<View>(R.id.name_input) != null }
        activity.findViewById<View>(R.id.redButton)!!.performClick()
        activity.findViewById<EditText>(R.id.name_input)!!.setText("Yard 4")
        ShadowLooper.idleMainLooper()
        activity.findViewById<View>(R.id.save_button)!!.performClick()
        awaitUntil { "Successfully created" in activity.visibleTexts() && "Yard 4" in activity.visibleTexts() }
    }

    /** J14: the dashboard counts the server's units in their states and lists the geofences with most units. */
    @Test
    fun dashboardCountsUnitsByStateAndTopGeofences() {
        val zone = HttpClient.RequestParams().apply {
            add("svc", "resource/update_zone")
            add("params", """{"itemId":100,"id":0,"callMode":"create","n":"City","t":3,"r":20000,"p":[[60.0,30.4]]}""")
            add("sid", standIn.sid)
        }
        standIn.client.sendAjaxRequest("${standIn.url}/bravaro/ajax.html", zone).close()
        val activity = standIn.launchApp()
        activity.openTab(5)
        awaitUntil { "City" in activity.visibleTexts() }

        val states = activity.findViewById<RecyclerView>(R.id.states_recycler)!!
        val cards = (0 until states.childCount).map(states::getChildAt).associate {
            it.findViewById<TextView>(R.id.text)!!.text.toString().replace("\n", " ") to it.findViewById<TextView>(R.id.count)!!.text.toString()
        }
        // The data's last messages are long past: every unit is offline, with no actual state.
        assertEquals("0", cards["Online"])
        assertEquals("12", cards["Offline"])
        assertEquals("12", cards["No actual state"])
        val zones = activity.findViewById<RecyclerView>(R.id.zones_recycler)!!
        assertEquals(1, zones.childCount)
        assertEquals(listOf("City", "12"), visibleTexts(zones.getChildAt(0)).filter { it.isNotEmpty() })

        // "Show zones": the units map opens with the geofences layer, framing City (its centre) rather than the units.
        activity.findViewById<View>(R.id.show_zones_button)!!.performClick()
        awaitUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            activity.findViewById<MapView>(R.id.mapView)?.map?.run { layers.isNotEmpty() && abs(cameraPosition.target.longitude - 30.4) < 1e-6 } == true
        }
        val map = activity.findViewById<MapView>(R.id.mapView)!!.map
        assertEquals(60.0, map.cameraPosition.target.latitude, 0.01)
        assertTrue(map.layers.single().urlProvider.formatUrl(3, 5, 12).contains("/avl_render/"))
        // Back on the dashboard: the map's presenter, which listens to the app's updates, goes with its screen.
        activity.openTab(5)
    }

    /** J15: groups with their unit counts expand to their units, filter by name, and a swiped one leaves. */
    @Test
    fun groupsExpandFilterAndSwipeAway() {
        val activity = standIn.launchApp()
        val groups = GroupsFragment()
        activity.openController(groups)
        awaitUntil { "Trucks" in activity.visibleTexts() }
        assertTrue(activity.visibleTexts().toString(), "4 units in the group" in activity.visibleTexts())

        val list = activity.row("Trucks").parent as RecyclerView
        val adapter = list.adapter as BaseAdapter
        activity.row("Trucks").performClick()
        awaitUntil { adapter.itemCount == 8 }
        assertEquals(listOf("Truck 01", "Truck 02", "Truck 03", "Truck 04"), adapter.entries().mapNotNull { it.child?.name })

        groups.onSearchModeChanged(true)
        groups.onSearchQueryChanged("bus")
        awaitUntil { "Trucks" !in activity.visibleTexts() }
        assertTrue("Buses" in activity.visibleTexts())
        groups.onSearchQueryChanged("")
        groups.onSearchModeChanged(false)
        awaitUntil { "Tankers" in activity.visibleTexts() }

        val row = activity.row("Tankers")
        val y = row.top + row.height / 2f
        val t = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.width - 10f, y, 0))
        (1..10).forEach { list.dispatchTouchEvent(MotionEvent.obtain(t, t + it * 10L, MotionEvent.ACTION_MOVE, list.width - 10f - it * list.width / 10f, y, 0)) }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 0f, y, 0))
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        awaitUntil { "Tankers" !in activity.visibleTexts() }
        assertTrue("Buses" in activity.visibleTexts())
    }
}
