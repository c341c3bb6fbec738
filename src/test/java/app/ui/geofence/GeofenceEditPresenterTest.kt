/*
 * Tests GeofenceEditPresenter under Robolectric, wiring it to the real use cases, which in turn
 * run over dynamic-proxy fakes of the repositories, the settings store and GeoFencesView. The
 * geofence repository and the view both append to the shared `shown` list, so each test checks one
 * ordered record of fetches and screen updates. A test builds a fresh presenter, attaches the
 * view, calls the presenter, and then runs idle() so that results posted back to the main looper
 * are delivered before the assertion.
 */
package app.ui.geofence

import android.app.Activity
import android.os.Looper
import android.widget.FrameLayout
import app.executor.PostExecutionThread
import app.repository.AnalyticsTracker
import app.repository.GeofenceRepository
import app.repository.UserSettingsStore
import app.repository.VideoStreamSettingsRepository
import app.ui.navigation.Router
import app.usecase.LogEventUseCase
import app.usecase.LogScreenUseCase
import app.usecase.VideoIconUseCase
import app.usecase.geofence.GeofenceStyleUseCase
import app.usecase.geofence.GeofenceUpdateUseCase
import app.usecase.geofence.MapDisplayViewEvent
import app.usecase.geofence.QuotaViewEvent
import app.usecase.geofence.TravelService
import app.usecase.geofence.ZonesViewEvent
import com.bluelinelabs.conductor.Conductor
import com.jalberix.bravaro.domain.entities.geofences.GeoFenceDetails
import com.jalberix.bravaro.domain.entities.geofences.GeoFenceDomainEntity
import com.jalberix.bravaro.domain.entities.geofences.GeoFencesGroup
import geofences.ui.GeoFencesView
import groups.GeoFenceGroup
import lh.GeoFence2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class GeofenceEditPresenterTest {

    /**
     * JUnit makes a new instance for each test, so this record starts empty every time.
     */
    private val shown = mutableListOf<String>()

    /**
     * The proxy sends every call on interface T to answer as the method name plus its arguments,
     * with a null argument array turned into an empty list. The default answer gives null for
     * every call.
     */
    private inline fun <reified T> fake(crossinline answer: (String, List<Any?>) -> Any? = { _, _ -> null }): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, m, args -> answer(m.name, args.orEmpty().toList()) } as T

    /**
     * Fifty looper passes with 5 ms sleeps give background work about 250 ms to post its results
     * back to the main thread, where they are then run.
     */
    private fun idle() = repeat(50) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }

    /**
     * offline is what the fake store returns for isOfflineMode. Every other store call returns
     * null.
     */
    private fun presenter(offline: Boolean): GeofenceEditPresenter {
        // Both geofences share the second value 100, the same key that appears in the expected
        // access map {100=true}.
        val depot = GeoFenceDomainEntity(1, 100, "Depot", 3, 30.29, 59.89, 30.31, 59.91)
        val warehouse = GeoFenceDomainEntity(3, 100, "Warehouse", 2, 30.41, 59.99, 30.45, 60.01)
        // Each getGeoFences call bumps loads and logs "load n", so the assertion shows exactly how
        // many fetches took place.
        var loads = 0
        // getGeoFenceDetails echoes its first two arguments into the details. The area 502_655.0
        // is what the view later logs as "details 502655.0".
        val geofences = fake<GeofenceRepository> { name, args ->
            when (name) {
                "getGeoFences" -> listOf(depot, warehouse).also { loads++; shown += "load $loads" }
                "getGeoFencesGroups" -> listOf(GeoFencesGroup(1, 100, "Yards", listOf(1, 3)))
                "getGeoFenceDetails" -> GeoFenceDetails(args[0] as Long, args[1] as Long, "Depot", 502_655.0, 2_513.3, 0)
                else -> null
            }
        }
        val store = fake<UserSettingsStore> { name, _ -> if (name == "isOfflineMode") offline else null }
        val video = fake<VideoStreamSettingsRepository>()
        val log = fake<AnalyticsTracker>()
        // Conductor needs a set-up activity and a container set as its content view before it can
        // attach a router.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        return GeofenceEditPresenter(
            Router(Conductor.attachRouter(activity, FrameLayout(activity).also(activity::setContentView), null)),
            QuotaViewEvent(geofences, store), GeofenceStyleUseCase(store), TravelService(store, geofences),
            ZonesViewEvent(store, geofences), MapDisplayViewEvent(video), VideoIconUseCase(video),
            GeofenceUpdateUseCase(geofences, store), LogEventUseCase(log), LogScreenUseCase(log), PostExecutionThread(), store
        )
    }

    /**
     * Only five GeoFencesView methods are logged. Geofences are logged by name, and groups as the
     * group name followed by the names of its member geofences.
     */
    private val view = fake<GeoFencesView> { name, args ->
        @Suppress("UNCHECKED_CAST")
        when (name) {
            "showGeoFences" -> shown += "geofences " + (args[0] as List<GeoFence2>).map { it.name }
            "showGeoFenceGroups" -> shown += "groups " + (args[0] as List<GeoFenceGroup>).map { g -> g.name + g.geoFences.map { it.name } }
            "setResourceAccess" -> shown += "access ${args[0]}"
            "showGeoFenceDetails" -> shown += "details ${(args[0] as GeoFenceDetails).area}"
            "reloadMap" -> shown += "reload map"
        }
        // Every view call returns null, since the logged methods return nothing.
        null
    }

    @Test
    fun listsLoadOnceForTheScreenAndTheTabPicksTheListShown() {
        // The expected record below contains "load 1" only once, although loadData is called twice
        // and refresh once. These requests therefore end in a single fetch and a single display.
        val presenter = presenter(offline = false)
        presenter.attachView(view)
        // The screen asks twice when its view is made, then refreshes when it is bound.
        presenter.loadData()
        presenter.loadData()
        presenter.refresh()
        idle()
        // The group Yards lists ids 1 and 3, and they are shown as Depot and Warehouse. The list
        // comes from the already loaded data, with no new fetch.
        presenter.setGroupsMode(true)
        // Depot comes first and has id 1. Its details come from the fake with area 502655.0.
        presenter.selectGeoFence(presenter.geoFences.first())
        idle()
        // Going back to the list view fetches again ("load 2"), shows the list, reloads the map
        // and reports access once more.
        presenter.reload(groupsMode = false)
        idle()

        assertEquals(
            listOf(
                "load 1", "geofences [Depot, Warehouse]", "access {100=true}",
                "groups [Yards[Depot, Warehouse]]", "details 502655.0",
                "load 2", "geofences [Depot, Warehouse]", "reload map", "access {100=true}"
            ),
            shown
        )
    }

    @Test
    fun offlineNoResourceGivesTheRightToCreate() {
        // The same single load in offline mode ends with an empty access map.
        val presenter = presenter(offline = true)
        presenter.attachView(view)
        presenter.loadData()
        idle()
        assertEquals(listOf("load 1", "geofences [Depot, Warehouse]", "access {}"), shown)
    }
}
