/*
 * Drives the signed-in app under Robolectric through the units map, the navigation apps sheet and
 * the map settings screens, checking what a user would see. Each test launches the app through
 * standIn, which is stopped after every test, and moves between screens with small extension
 * helpers on MainActivity. Robolectric draws no frames, so the helpers lay out RecyclerViews and
 * Compose roots by hand and idle the main looper after each action. awaitUntil polls while the
 * looper clock advances, which lets delayed work such as the map engine's readiness run. Conductor
 * backstacks, view children and semantics nodes are read directly to find what is shown.
 */
package app.map

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import androidx.recyclerview.widget.RecyclerView
import app.navigation.NavigationAppsSheet
import app.network.ApiClient
import app.settings.awaitUntil
import app.units2.UnitController
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Router
import com.fleetlogix.quantum.R
import com.jalberix.bravaro.presentation.MainActivity
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.map.CameraPosition
import com.yandex.mapkit.map.PlacemarkMapObject
import com.yandex.mapkit.mapview.MapView
import java.time.Duration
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
import settings.MapSettingsStore
import utils.ViewUtils
import utils.openNavigationApps

@RunWith(RobolectricTestRunner::class)
class MapScreensTest {
    private val standIn = StandIn()

    /**
     * JUnit runs this after every test, failing ones included, so standIn is stopped even when an
     * assertion throws.
     */
    @After
    fun stop() = standIn.stop()

    /**
     * Idling runs the work that selecting the tab queued, so the tab's screen exists before the
     * caller looks it up.
     */
    private fun MainActivity.openTab(n: Int) {
        findViewById<NavigationViews>(R.id.content_root)!!.selectItem(n)
        ShadowLooper.idleMainLooper()
    }

    /**
     * Conductor.attachRouter returns the router already bound to that container if there is one,
     * so this backstack holds the screens the app pushes.
     */
    private fun MainActivity.router(): Router = Conductor.attachRouter(this, findViewById(R.id.controller_container)!!, null)

    private fun RecyclerView.laidOut() = apply {
        // Exact specs of 480 by 2000 px, then a layout pass, make the RecyclerView create its rows
        // as children; without a frame childCount would stay 0, and rows past 2000 px are never
        // made.
        measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 480, 2000)
    }

    /** The unit card on top: its unit's name (its view is not laid out: its tabs are [unitcard]'s). */
    private fun MainActivity.shownUnit() = (router().backstack.last().controller as UnitController).args.getString("UnitName")

    /**
     * Pops the router's top controller; idling runs the pop's queued work before the next lookup.
     */
    private fun MainActivity.back() {
        router().handleBack()
        ShadowLooper.idleMainLooper()
    }

    private fun MainActivity.unitsList(): RecyclerView {
        // Polls until the adapter holds at least one item, then lays the list out.
        awaitUntil { (findViewById<RecyclerView>(R.id.units_list)?.adapter?.itemCount ?: 0) > 0 }
        return findViewById<RecyclerView>(R.id.units_list)!!.laidOut()
    }

    private fun RecyclerView.names() = (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.unit_name)!!.text.toString() }

    private fun MainActivity.map() = findViewById<MapView>(R.id.mapView)!!.map

    /** The units' markers, once the map is ready (the Yandex engine tells so 10 ms after its view is made). */
    private fun MainActivity.placemarks(): List<PlacemarkMapObject> {
        fun shown() = map().mapObjects.objects.filterIsInstance<PlacemarkMapObject>().filter { it.userData != null }
        // Each poll moves the main looper clock 20 ms, past the engine's 10 ms delay, so markers
        // can appear while awaitUntil waits.
        awaitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); shown().isNotEmpty() }
        return shown()
    }

    private fun MainActivity.resetCamera() {
        findViewById<View>(R.id.reset_camera_button)!!.performClick()
        ShadowLooper.idleMainLooper()
    }

    /** The units map shows the server's units as markers (close ones as a cluster) and rows; a tap opens the unit; a moved camera is kept. */
    @Test
    fun theUnitsMapShowsTheUnitsAndOpensOne() {
        val activity = standIn.launchApp()
        activity.openTab(1)
        val names = activity.unitsList().names()
        // Ids 201 to 212 are paired by position with the expected names; a single marker's
        // userData is looked up here.
        val byId = (201L..212L).zip(listOf("Truck 01", "Truck 02", "Truck 03", "Truck 04", "Van 05", "Van 06", "Camera van 07", "Bus 08", "Bus 09", "Tanker 10", "Tanker 11", "Car 12")).toMap()
        // Compared as sets, so row order is not asserted.
        assertEquals(byId.values.toSet(), names.toSet())

        // The map opens fitted to all units, as a reset shows them. Each cluster lists its units;
        // with the single markers, every unit is on the map once.
        activity.placemarks()
        val fitted = activity.map().cameraPosition
        activity.resetCamera()
        val placemarks = activity.placemarks()
        assertEquals(fitted.run { listOf(target.latitude, target.longitude, zoom) }, activity.map().cameraPosition.run { listOf(target.latitude, target.longitude, zoom) })
        // Negative userData marks a cluster; any other value is a unit id from byId.
        val (clusters, singles) = placemarks.partition { (it.userData as Long) < 0 }
        // A cluster tap adds a list as the last child of contentView; its names are read, then
        // back removes it before the next cluster.
        val clustered = clusters.flatMap { cluster ->
            cluster.tap(cluster.geometry)
            ShadowLooper.idleMainLooper()
            val content = activity.findViewById<ViewGroup>(R.id.contentView)!!
            content.getChildAt(content.childCount - 1).findViewById<RecyclerView>(R.id.units_list)!!.laidOut().names()
                .also { activity.back() }
        }
        assertEquals(byId.values.toSet(), clustered.toSet() + singles.map { byId[it.userData] })

        // A single marker's tap opens the card whose UnitName matches the name its id maps to.
        singles.first().run { tap(geometry) }
        assertEquals(byId[singles.first().userData], activity.shownUnit())
        activity.back()
        // names keeps the row order read at the start, so its index finds the Van 05 row among the
        // laid-out children.
        activity.unitsList().run { getChildAt(names.indexOf("Van 05")).performClick() }
        assertEquals("Van 05", activity.shownUnit())
        activity.back()
        // A unit picked from a cluster's list opens; back, the map shows its markers again.
        activity.placemarks().first { (it.userData as Long) < 0 }.run { tap(geometry) }
        ShadowLooper.idleMainLooper()
        // The cluster's list is read again, not reused from the loop above.
        val list = activity.findViewById<ViewGroup>(R.id.contentView)!!.run { getChildAt(childCount - 1) }.findViewById<RecyclerView>(R.id.units_list)!!.laidOut()
        val picked = list.names().first()
        list.getChildAt(0).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(picked, activity.shownUnit())
        activity.back()
        // After coming back, the marker count equals that of the earlier full read.
        assertEquals(placemarks.size, activity.placemarks().size)

        // A move by hand is kept, and the map comes back to it until the camera is reset.
        activity.placemarks()
        // The camera is moved by gesture to 52, 13 at zoom 9, then tab 1 is left for tab 0 and
        // reopened.
        activity.map().moveByGesture(CameraPosition(Point(52.0, 13.0), 9f, 0f, 0f))
        activity.openTab(0)
        activity.openTab(1)
        activity.placemarks()
        // Zoom is a Float; widening it to Double lets the list equal listOf(52.0, 13.0, 9.0).
        fun camera() = activity.map().cameraPosition.run { listOf(target.latitude, target.longitude, zoom.toDouble()) }
        assertEquals(listOf(52.0, 13.0, 9.0), camera())
        activity.resetCamera()
        assertEquals(fitted.run { listOf(target.latitude, target.longitude, zoom.toDouble()) }, camera())

        // My location: the app asks to read it first; once the user lets it, the map moves to where the location manager has the device.
        val here = Location(LocationManager.GPS_PROVIDER).apply { latitude = 59.93; longitude = 30.31; time = 1 }
        // The GPS fix is set before the click, so it is there when the app reads the last known
        // location.
        shadowOf(activity.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here)
        activity.findViewById<View>(R.id.my_location_button)!!.performClick()
        // Robolectric records a permission request as an activity started for result, with the
        // request-permissions action.
        val ask = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.action)
        // The grant comes before the answer is delivered, so a check made on the result sees it
        // granted.
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val answer = Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION))
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, intArrayOf(PackageManager.PERMISSION_GRANTED))
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, answer)
        ShadowLooper.idleMainLooper()
        // The camera centres on the stored fix at zoom 16.
        assertEquals(listOf(59.93, 30.31, 16.0), camera())
    }

    /** A fake app whose activity [label] handles geo: links. */
    private fun MainActivity.installMapApp(pkg: String, label: String) {
        // Registers an activity that handles ACTION_VIEW with CATEGORY_DEFAULT and the geo scheme,
        // so a query for a geo: link resolves to it.
        val packages = shadowOf(packageManager)
        val component = ComponentName(pkg, "$pkg.MapActivity")
        // The info addActivityIfNotPresent returns is copied with nonLocalizedLabel set and stored
        // back, so label is what the sheet shows.
        packages.addOrUpdateActivity(ActivityInfo(packages.addActivityIfNotPresent(component)).apply { nonLocalizedLabel = label })
        packages.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("geo") })
    }

    private fun MainActivity.openSheet(): RecyclerView {
        // The last argument, 0, shows up as z=0 in the launched link.
        ViewUtils.openNavigationApps(this, 55.75, 37.61, 0)
        ShadowLooper.idleMainLooper()
        // single throws unless exactly one sheet is attached, so any earlier sheet must be gone.
        val sheet = supportFragmentManager.fragments.filterIsInstance<NavigationAppsSheet>().single()
        return sheet.requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.laidOut()
    }

    private fun RecyclerView.labels() = (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.label)!!.text.toString() }

    /** The sheet lists the apps that open a geo: link, most picked first; a pick launches the app and counts. */
    @Test
    fun theNavigationAppsSheetListsTheMapAppsMostPickedFirst() {
        val activity = standIn.launchApp()
        // Installed as Atlas, Compass, Bravo Maps; with no picks yet the rows follow label order
        // instead.
        activity.installMapApp("org.atlas", "Atlas")
        activity.installMapApp("org.compass", "Compass")
        activity.installMapApp("org.bravo", "Bravo Maps")

        val apps = activity.openSheet()
        assertEquals(listOf("Atlas", "Bravo Maps", "Compass"), apps.labels())
        // Child 2 is Compass.
        apps.getChildAt(2).performClick()
        ShadowLooper.idleMainLooper()
        val launched = shadowOf(activity).nextStartedActivity
        assertEquals(listOf("org.compass", "geo:55.75,37.61?z=0"), listOf(launched.`package`, launched.dataString))
        // A pick also dismisses the sheet.
        assertTrue(activity.supportFragmentManager.fragments.none { it is NavigationAppsSheet })

        // The one pick moves Compass first; the others keep their previous relative order.
        assertEquals(listOf("Compass", "Atlas", "Bravo Maps"), activity.openSheet().labels())
    }

    /** The Compose nodes on screen (merged as a user sees them), by their texts; laid out first, as Robolectric draws no frame. */
    @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
    private fun MainActivity.nodes(): List<SemanticsNode> {
        // Walks the view tree depth-first, collecting every ViewRootForTest; plain views end the
        // search.
        fun roots(view: View): List<ViewRootForTest> = when (view) {
            is ViewRootForTest -> listOf(view)
            is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
            else -> emptyList()
        }
        // Hidden roots are skipped; each shown root is measured and laid out by hand before its
        // merged semantics nodes are listed.
        return roots(window.decorView).filter { (it as View).isShown }.flatMap { it.measureAndLayoutForTest(); it.semanticsOwner.getAllSemanticsNodes(true) }
    }

    private fun SemanticsNode.texts() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    private fun MainActivity.node(text: String): SemanticsNode {
        // Each poll advances the looper 20 ms; only nodes carrying that exact text count.
        awaitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); nodes().any { text in it.texts() } }
        return nodes().first { text in it.texts() }
    }

    private fun MainActivity.tap(text: String) {
        // config[] throws if the node has no click action; idling runs what the click queued.
        node(text).config[SemanticsActions.OnClick].action!!.invoke()
        ShadowLooper.idleMainLooper()
    }

    /**
     * A node without a toggle state counts as off.
     */
    private fun MainActivity.isOn(text: String) = node(text).config[SemanticsProperties.ToggleableState] == ToggleableState.On

    /**
     * config[] throws when the node has no Selected property, so ask only rows that carry it.
     */
    private fun MainActivity.isSelected(text: String) = node(text).config[SemanticsProperties.Selected]

    /** The system back key. */
    private fun MainActivity.pressBack() {
        // Goes through the activity as the back key does, unlike back(), which calls the router.
        onBackPressed()
        ShadowLooper.idleMainLooper()
    }

    /** The map settings' switches are saved and read back; the layers screen marks the current layer and a pick sets it. */
    @Test
    fun mapSettingsAreSavedAndReadBack() {
        val activity = standIn.launchApp()
        activity.openTab(6)
        activity.tap("Map settings")
        // Both switches start on.
        assertEquals(listOf(true, true), listOf(activity.isOn("Units names"), activity.isOn("Group units")))
        activity.tap("Units names")
        activity.tap("Group units")
        activity.tap("Geofences")
        val store = MapSettingsStore(activity)
        // Polls the store until all three taps are saved: unit names off, clustering off,
        // geofences on.
        awaitUntil { store.read().run { !isUseUnitName && !isClustering && isShowGeofences } }
        activity.pressBack()
        activity.tap("Map settings")
        // The screen reads the saved settings again.
        awaitUntil { listOf(activity.isOn("Units names"), activity.isOn("Group units"), activity.isOn("Units icons")) == listOf(false, false, true) }

        activity.tap("Map layer")
        assertEquals(listOf(true, false), listOf(activity.isSelected("WebGIS"), activity.isSelected("OpenStreetMap")))
        activity.tap("OpenStreetMap")
        // Waits until the pick is saved as layer 5 in the store.
        awaitUntil { store.read().currentMapLayer == 5 }
        assertEquals(listOf(false, true), listOf(activity.isSelected("WebGIS"), activity.isSelected("OpenStreetMap")))
        activity.pressBack()
        // The Map layer row's merged texts are its title and the picked layer's name.
        assertEquals(listOf("Map layer", "OpenStreetMap"), activity.node("Map layer").texts())

        // The units map now shows the server's geofences, their tiles asked in the session.
        activity.openTab(1)
        // The map's tile layers are added after the tab opens, so this waits for at least one.
        awaitUntil { activity.findViewById<MapView>(R.id.mapView)?.map?.layers?.isNotEmpty() == true }
        val sid = ApiClient().sid
        assertTrue(sid.isNotEmpty())
        // Tile 3, 5 at zoom 12 gives the 3_5_5 path under standIn's url with the session id, as
        // TileUrlBuilderTest asserts for the builder.
        assertEquals("${standIn.url}/adfurl1/avl_render/3_5_5/$sid.png", activity.map().layers.single().urlProvider.formatUrl(3, 5, 12))
        // Back at a tab's root leaves the app.
        activity.pressBack()
        // isFinishing shows that this back press closed the activity and did not pop a screen.
        assertTrue(activity.isFinishing)
    }
}
