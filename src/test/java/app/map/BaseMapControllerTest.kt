/*
 * Hosts BaseMapController in a Conductor router on a Robolectric activity and drives the MapKit
 * map it shows. The tests cover clustering and taps, moved markers with traces and following, the
 * embedded mini map, listener callbacks, and ClusterUnitsFragment reporting to its host. showMap
 * builds a fresh activity, router and controller, saves feature flags and records every listener
 * call in events. It then idles the main looper so the map is ready before the test goes on.
 */
package app.map

import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.map2.ClickListener
import app.map2.ClusterUnitsFragment
import app.map2.IdleListener
import app.map2.ReadyListener
import app.map2.RefreshListener
import app.map2.ResultListener
import cluster.ClusterEvent
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.fleetlogix.quantum.R
import com.jalberix.bravaro.domain.entities.Position
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.map.CameraPosition
import com.yandex.mapkit.map.PlacemarkMapObject
import com.yandex.mapkit.map.PolylineMapObject
import com.yandex.mapkit.mapview.MapView
import lh.UnitModel
import markers.CameraPosition2
import markers.MapMarker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import settings.Feature
import settings.FeatureFlags
import settings.MapSettingsStore
import units.MarkerItem
import java.time.Duration

/** The units map's host on the Yandex engine's stand-in (the default provider here). */
@RunWith(RobolectricTestRunner::class)
class BaseMapControllerTest {

    private val events = mutableListOf<Any?>()
    private lateinit var activity: AppCompatActivity
    private lateinit var router: Router

    /**
     * Alpha and Bravo lie 0.0001° apart, close enough to share a cluster; Charlie is far away.
     */
    private val alpha = MapMarker(1, 55.75, 37.61, "Alpha", null)
    private val bravo = MapMarker(2, 55.7501, 37.6101, "Bravo", null)
    private val charlie = MapMarker(3, 48.85, 2.35, "Charlie", null)

    /**
     * Advances the main looper 50 ms, running tasks posted or due within that time.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    private fun router(): Router {
        // setup takes the activity through create, start and resume.
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val container = FrameLayout(activity)
        activity.setContentView(container)
        // No saved state, so the router starts empty; it is also kept for later pushes.
        return Conductor.attachRouter(activity, container, null).also { router = it }
    }

    /**
     * Flags start from the defaults; off entries are cleared first, then on entries set.
     */
    private fun showMap(vararg off: Feature, on: List<Feature> = emptyList()): BaseMapController {
        var flags = FeatureFlags.defaultFlags()
        off.forEach { flags = FeatureFlags.withFlag(flags, it, false) }
        on.forEach { flags = FeatureFlags.withFlag(flags, it, true) }
        val map = BaseMapController(false)
        router().setRoot(RouterTransaction.with(map))
        MapSettingsStore(activity).save(null, flags, null)
        // Each listener appends a fixed tag, so a test can check the calls and their order.
        map.setResultListener(object : ResultListener {
            override fun onResult(result: Any?) { events += result }
        })
        map.setRefreshListener(object : RefreshListener {
            override fun onMapReady() { events += "ready" }
        })
        map.setReadyListener(object : ReadyListener {
            override fun onMapTap() { events += "map tap" }
        })
        map.setClickListener(object : ClickListener {
            override fun onCameraMoveStarted() { events += "gesture" }
        })
        map.setIdleListener(object : IdleListener {
            override fun onResetCamera() { events += "reset" }
        })
        // The Yandex engine tells it is ready 10 ms after its view is made.
        idle()
        return map
    }

    /**
     * The view exists only while the controller is attached; !! fails the test otherwise.
     */
    private fun mapView(map: BaseMapController) = map.view!!.findViewById<MapView>(R.id.mapView)!!

    /**
     * Placemarks without userData are not unit markers and are left out.
     */
    private fun unitPlacemarks(map: BaseMapController) =
        mapView(map).map.mapObjects.objects.filterIsInstance<PlacemarkMapObject>().filter { it.userData != null }

    @Test
    fun unitsCloseOnTheScreenFormAClusterAndATapGivesTheUnitOrTheCluster() {
        val map = showMap()
        map.setMarkers(listOf(alpha, bravo, charlie))

        val placemarks = unitPlacemarks(map)
        // Charlie keeps its own placemark (3); Alpha and Bravo merge into one whose userData is
        // -2.
        assertEquals(setOf(3L, -2L), placemarks.map { it.userData }.toSet())
        // Each placemark is tapped: the cluster reports one ClusterEvent with both markers in
        // order, and Charlie's tap gives the same MapMarker instance.
        placemarks.forEach { it.tap(it.geometry) }
        val cluster = events.filterIsInstance<ClusterEvent>().single()
        assertEquals(listOf(alpha, bravo), cluster.markers)
        assertSame(charlie, events.filterIsInstance<MapMarker>().single())

        // Without grouping each unit has its own marker, with its name label.
        MapSettingsStore(activity).save(null, FeatureFlags.withFlag(FeatureFlags.defaultFlags(), Feature.GROUP_UNITS, false), null)
        // refreshMap redraws with the newly saved flags.
        map.refreshMap()
        assertEquals(setOf(1L, 2L, 3L), unitPlacemarks(map).map { it.userData }.toSet())
        // Six objects: three unit placemarks and their three name labels.
        assertEquals(6, mapView(map).map.mapObjects.objects.size)
    }

    @Test
    fun movedUnitsMoveInPlaceLeaveATraceAndKeepAFollowedUnitInView() {
        // Grouping off and the trace on, so each unit is its own placemark.
        val map = showMap(Feature.GROUP_UNITS, on = listOf(Feature.UNIT_TRACE))
        map.setMarkers(listOf(alpha, charlie))
        // Traces are drawn at zoom 13 or closer.
        map.moveCamera(CameraPosition2(55.75, 37.61, 0f, 14f))
        map.setFollowingEnabled(true)
        map.moveToMarker(alpha, false)

        // Alpha moves 0.01° north and east; Charlie stays.
        map.updateMarkers(listOf(MapMarker(1, 55.76, 37.62, "Alpha", null), charlie))
        // Still one placemark for Alpha, now at the new point.
        val moved = unitPlacemarks(map).single { it.userData == 1L }.geometry
        assertEquals(listOf(55.76, 37.62), listOf(moved.latitude, moved.longitude))
        // Two polylines are on the map after the move.
        assertEquals(2, mapView(map).map.mapObjects.objects.filterIsInstance<PolylineMapObject>().size)
        // The camera target followed Alpha to its new position.
        mapView(map).map.cameraPosition.target.run { assertEquals(listOf(55.76, 37.62), listOf(latitude, longitude)) }

        // A unit gone from the set takes its marker with it.
        map.updateMarkers(listOf(charlie))
        assertEquals(listOf(3L), unitPlacemarks(map).map { it.userData })
    }

    @Test
    fun aMiniMapSelectsItsUnitAndKeepsTheCameraOnItAsItMoves() {
        val map = showMap(Feature.GROUP_UNITS)
        map.setEmbeddedMode(true)
        // Embedded mode hides the zoom buttons.
        assertEquals(View.GONE, map.view!!.findViewById<View>(R.id.zoom_buttons)!!.visibility)
        map.setFollowingEnabled(true)
        charlie.isSelected = true
        map.setMarkers(listOf(charlie))
        fun unitAt(latitude: Double) = UnitModel(1, "Alpha", position = Position(latitude, 37.61, 0.0, 0, 0, 0, 0L, 0))

        // Creating, moving to and selecting a marker for unit 1 clears Charlie's selection.
        map.selectMarker(map.createMarker(unitAt(55.75), true)!!.also { map.moveToMarker(it, true) })
        assertFalse(charlie.isSelected)
        // Both units now show: the new marker for 1 and Charlie.
        assertEquals(setOf(1L, 3L), unitPlacemarks(map).map { it.userData }.toSet())

        // A later position of the unit moves its marker, and the camera with it.
        map.addMarker(map.createMarker(unitAt(55.8))!!)
        // Adding a marker for the same unit moves its placemark to 55.8 instead of adding a
        // second.
        assertEquals(55.8, unitPlacemarks(map).single { it.userData == 1L }.geometry.latitude, 0.0)
        assertEquals(55.8, mapView(map).map.cameraPosition.target.latitude, 0.0)
        // The zoom is 16.
        assertEquals(16f, mapView(map).map.cameraPosition.zoom)
    }

    @Test
    fun mapEventsReachTheScreen() {
        val map = showMap()
        val yandexMap = mapView(map).map
        // A tap, a gesture to (20, 20) at zoom 5 and a click on the reset button each append their
        // tag.
        yandexMap.tap(Point(10.0, 10.0))
        yandexMap.moveByGesture(CameraPosition(Point(20.0, 20.0), 5f, 0f, 0f))
        map.setResetCameraButtonVisible(true)
        map.view!!.findViewById<View>(R.id.reset_camera_button)!!.performClick()
        assertEquals(listOf("ready", "map tap", "gesture", "reset"), events)
        // The controller's cameraPosition reports the gesture's target latitude and zoom.
        assertEquals(listOf(20.0, 5f), map.cameraPosition.run { listOf(latitude, zoom) })
    }

    /**
     * A minimal host that records each unit the list reports.
     */
    class Host : Controller(), ClusterUnitsFragment.UnitSelectListener {
        val picked = mutableListOf<Pair<Long?, String?>>()

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: android.os.Bundle?): View =
            FrameLayout(container.context)

        override fun unitSelected(unitId: Long?, unitName: String?) {
            picked += unitId to unitName
        }
    }

    /**
     * RecyclerView creates rows only once measured and laid out; a fixed 480×800 pass lets
     * getChildAt find them.
     */
    private fun rows(controller: Controller): RecyclerView =
        controller.view!!.findViewById<RecyclerView>(R.id.units_list)!!.apply {
            measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
            layout(0, 0, 480, 800)
        }

    @Test
    fun theClusterListGivesThePickedUnitToItsHostAndComesBackFromItsArgs() {
        val host = Host()
        router().setRoot(RouterTransaction.with(host))
        val list = ClusterUnitsFragment(arrayOf(MarkerItem(1, "Alpha", null), MarkerItem(2, "Bravo", null)), host)
        router.pushController(RouterTransaction.with(list))
        idle()
        // Clicking the second row reports unit 2, "Bravo".
        rows(list).getChildAt(1).performClick()
        idle()
        assertEquals(listOf<Pair<Long?, String?>>(2L to "Bravo"), host.picked)
        // The pick leaves only the host on the back stack.
        assertEquals(1, router.backstackSize)

        // Made again from its arguments (as after the process was gone), it still lists the units.
        val again = ClusterUnitsFragment<Host>(list.args)
        router.pushController(RouterTransaction.with(again))
        idle()
        assertEquals(2, router.backstackSize)
        // Both units are listed again.
        assertEquals(2, rows(again).adapter!!.itemCount)
    }
}
