/*
 * Builds each repository implementation from its remote source over the signed-in ApiClient, its
 * local source on Robolectric storage, Preferences and inPlace. It then checks results against the
 * server's data. JUnit makes a new instance per test, so each test gets its own DataStandIn, which
 * After stops; changes a test makes on the server stay with it. codeOf maps an ApiException to its
 * code and a normal return to 0.
 */
package app.data

import app.api.ApiException
import app.executor.ThreadExecutor
import app.geofences.GeofenceLocalSource
import app.geofences.GeofenceRemoteSource
import app.geofences.GeofenceRepositoryImpl
import app.prefs.Preferences
import app.properties.NotificationRepositoryImpl
import app.properties.PropertyLocalSource
import app.properties.PropertyRemoteSource
import app.remote.SessionRemoteSource
import app.reports.ReportLocalSource
import app.reports.ReportRemoteSource
import app.reports.ReportRepositoryImpl
import app.sync.SyncLocalSource
import app.sync.SyncRemoteSource
import app.sync.SyncStatusStoreImpl
import app.tracks.TrackRemoteSource
import app.unitdata.UnitDataLocalSource
import app.unitdata.UnitDataRemoteSource
import app.unitdata.UnitDataRepositoryImpl
import app.unitevents.UnitEventRepositoryImpl
import app.unitevents.UnitEventsRemoteSource
import app.units.UnitLocalSource
import app.units.UnitRemoteSource
import app.units.UnitRepositoryImpl
import com.jalberix.bravaro.domain.entities.Address
import com.jalberix.bravaro.domain.entities.Position
import com.jalberix.bravaro.domain.entities.UnitState
import com.jalberix.bravaro.domain.entities.geofences.GeoFenceDetails
import events.EventType
import network.StandIn.Companion.T0
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.math.PI
import kotlin.math.cos

@RunWith(RobolectricTestRunner::class)
class RepositoriesTest {
    private val server = DataStandIn()
    private val api = server.api
    private val storage = server.storage()
    private val settings = Preferences(storage)
    /**
     * Runs each command on the calling thread, so work a repository hands off is finished before
     * the next assertion.
     */
    private val inPlace = object : ThreadExecutor {
        override fun execute(command: Runnable) = command.run()
    }

    @After
    fun stop() = server.stop()

    @Test
    fun unitsAreRenamedHiddenGroupedAndKeepTheirIntervalsOnTheServer() {
        val units = UnitRepositoryImpl(UnitLocalSource(storage), UnitRemoteSource(api), settings, inPlace)
        val all = units.getAppUnits()
        assertEquals(12, all.size)
        // Every icon URL ends with the current session id as its sid query.
        assertTrue(all.all { it.iconUrl.endsWith("?sid=${api.sid}") })
        units.updateUnitName(201, "Truck 01", "Lead truck", false)
        assertEquals("Lead truck", units.getAppUnits().first { it.id == 201L }.name)
        // After the call with false, unit 201 has its new name and drops from the visible list: 12
        // units, 11 visible.
        assertEquals(11, units.getVisibleUnits().size)
        // Ids of the "Trucks" group; true counts units left out of the visible list.
        val trucks = { all: Boolean -> units.getGroupedUnits(all).entries.first { it.key.name == "Trucks" }.value.map { it.id } }
        assertEquals(listOf(201L, 202L, 203L, 204L), trucks(true))
        assertEquals(listOf(202L, 203L, 204L), trucks(false))
        // Renaming 202 with null is refused with code 4.
        assertEquals(4, codeOf { units.updateUnitName(202, "Truck 02", "T2", null) })
        units.setUnitTelemetry(201, listOf(Triple(0, 50, "low"), Triple(50, 100, "high")))
        assertEquals(mapOf(201L to listOf(Triple(0, 50, "low"), Triple(50, 100, "high"))), units.getUnitTelemetry(longArrayOf(201)))
    }

    @Test
    fun geofencesAreMeasuredHoldUnitsAndAreCreatedAndDeleted() {
        val geofences = GeofenceRepositoryImpl(settings, inPlace, GeofenceRemoteSource(api), GeofenceLocalSource(storage))
        val fences = geofences.getGeoFences()
        assertEquals(listOf("Depot", "Port gate", "Warehouse"), fences.map { it.name })
        // A circle of radius 400 m: π × 400² ≈ 502,655 m², within 1 m².
        assertEquals(PI * 400 * 400, geofences.getGeoFenceDetails(100, 1, false)!!.area, 1.0)
        val side = 6371000 * Math.toRadians(0.02)
        // 0.02° of arc on a 6,371,000 m sphere is about 2,223.9 m; side² × 2 × cos 60° ≈ 4.95
        // million m², within 5,000 m².
        assertEquals(side * side * 2 * cos(Math.toRadians(60.0)), geofences.getGeoFenceDetails(100, 3, true)!!.area, 5000.0)
        // A position at time T0 with every other field zero.
        fun at(lat: Double, lon: Double) = Position(lat, lon, 0.0, 0, 0, 0, T0, 0)
        val units = UnitRepositoryImpl(UnitLocalSource(storage), UnitRemoteSource(api), settings, inPlace).getAppUnits()
            .filter { it.id in listOf(201L, 205L, 212L) }
        val positions = mapOf(201L to at(59.9, 30.3), 205L to at(60.0, 30.43), 212L to at(60.2, 30.5))
        val inside = geofences.getGeoFencesByUnits(units.map { it to UnitState(it.id, T0, positions[it.id]) }, mutableListOf())
        // 201 falls in Depot, 205 in Warehouse and 212 in no fence.
        assertEquals(mapOf("Depot" to listOf(201L), "Warehouse" to listOf(205L)), inside.entries.associate { (g, u) -> g.name to u.map { it.first.id } })
        assertEquals(listOf(Address("Warehouse")), geofences.getAddressesForPosition(at(60.0, 30.43)))
        val created = geofences.createGeoFence(GeoFenceDetails(100, 0, "Yard 2", PI * 100 * 100, 0.0, 0))!!
        // Perimeter over 2π gives back the radius: area π × 100² means a perimeter near 628.3 m.
        assertEquals(100.0, geofences.getGeoFenceDetails(100, created.id, false)!!.perimeter / (2 * PI), 0.01)
        geofences.deleteGeoFence(created.id, 100)
        // Deleting the new fence restores the first list exactly.
        assertEquals(fences, geofences.getGeoFences())
    }

    @Test
    fun notificationTemplatesAndTheHistoryLiveOnTheServer() {
        val notifications = NotificationRepositoryImpl(PropertyRemoteSource(api), UnitRemoteSource(api), settings, settings,
            PropertyLocalSource(storage), inPlace)
        assertEquals(listOf("Speeding over 90", "Depot entry", "Fuel theft"), notifications.getTemplateNames())
        notifications.createNotification("Night moves", "Unit moved", "speed")
        val created = notifications.getTemplates().single { it.name == "Night moves" }
        // The new template covers all 12 units.
        assertEquals(12, created.items.size)
        notifications.applyTemplate(created, false)
        // Applying it with false leaves flags at 2.
        assertEquals(2, notifications.getTemplates().single { it.name == "Night moves" }.flags)
        notifications.deleteTemplate("Night moves")
        assertEquals(3, notifications.getTemplates().size)

        // The first page lists ids in descending order.
        assertEquals(listOf("3", "2", "1"), notifications.getNotificationsPage("", 0).map { it.id })
        // Only notifications of that type, 203 before 201.
        assertEquals(listOf(203L, 201L), notifications.getNotificationsByType("Speeding over 90").map { it.unitId })
        notifications.deleteNotification("2")
        assertEquals(listOf("3", "1"), notifications.getNotificationsPage("", 0).map { it.id })
    }

    @Test
    fun reportsAreBuiltOnUnitsOrGroupsSortedAndPaged() {
        val reports = ReportRepositoryImpl(ReportRemoteSource(api), ReportLocalSource(storage), settings, GeofenceRemoteSource(api),
            SessionRemoteSource(api), UnitRemoteSource(api), inPlace)
        val (trips, _, mileage) = reports.getReportTemplates()
        // On group 301 with "desc", the four trucks come from Truck 04 down to Truck 01.
        val group = reports.executeReport(0, 10, "301", mileage, 0, Long.MAX_VALUE, "desc")!!.tables.single()
        assertEquals(listOf("Unit", "Messages", "Top speed", "Distance, km"), group.header)
        assertEquals(listOf("Truck 04", "Truck 03", "Truck 02", "Truck 01"), group.rows.map { it[0] })
        // Unit 204's trip report over T0 + 600 to T0 + 1800 gives one row; drop(1) skips its first
        // column.
        val page = reports.executeReport(1, 1, "204", trips, T0 + 600, T0 + 1800, "asc")!!.tables.single()
        assertEquals(listOf(listOf("59.966", "30.353", "49")), page.rows.map { it.drop(1) })
        // The last result is kept and equals the page just built.
        assertEquals(page, reports.getLastReportResult()!!.tables.single())
        // The mileage template on unit 204 alone fails with code 7.
        assertEquals(7, codeOf { reports.executeReport(0, 10, "204", mileage, 0, Long.MAX_VALUE, "asc") })
    }

    @Test
    fun aUnitsTripsAndParkingsComeFromItsMessages() {
        val events = UnitEventRepositoryImpl(TrackRemoteSource(api), UnitEventsRemoteSource(api), UnitLocalSource(storage), settings, settings)
        val day = events.getUnitEventsFiltered(204, T0.toInt(), (T0 + 3600).toInt(), null, null, false)!!
        assertEquals(listOf(EventType.TRIP.value, EventType.PARKING.value), day.map { it.type })
        // The trip lasts 2,400,000 ms, i.e. 40 minutes; the parking reports 0.
        assertEquals(listOf(2400_000L, 0L), day.map { it.tripTime })
        // The trip carries five track points.
        assertEquals(5, day[0].track.size)
        val later = events.getUnitEventsFiltered(204, (T0 + 1200).toInt(), (T0 + 3600).toInt(), EventType.TRIP.value, 0, true)!!
        // From T0 + 1200 with the TRIP filter, one event with timeDiff 1200.
        assertEquals(listOf(1200L), later.map { it.timeDiff })
    }

    @Test
    fun aSyncLoadsTheItemsStepByStep() {
        val local = SyncLocalSource(storage)
        val sync = SyncStatusStoreImpl(settings, settings, local, SyncRemoteSource(api), inPlace)
        // With inPlace, the whole sync has run when this returns.
        sync.setSyncRunning(true)
        assertTrue(sync.isSyncCompleted())
        // Progress 100 after one attempt, with 12 units in 4 groups stored locally.
        assertEquals(listOf(100, 1, 12, 4), listOf(sync.getSyncProgress(), sync.getSyncAttempts(), local.units.units.size, local.units.groups.size))
        // The server rejects this session id, so the next run fails.
        api.sid = "expired"
        sync.setSyncRunning(true)
        // The failed run counts as a second attempt and resets progress to 0.
        assertEquals(listOf(false, 2, 0), listOf(sync.isSyncCompleted(), sync.getSyncAttempts(), sync.getSyncProgress()))
        assertEquals("invalid session", sync.getSyncMessage())
    }

    @Test
    fun driversAreBoundToUnitsAndGroupedByName() {
        val data = UnitDataRepositoryImpl(UnitDataRemoteSource(api), UnitDataLocalSource(storage), settings)
        // Unit 202 has no driver and maps to an empty list.
        assertEquals(mapOf(201L to listOf("Anna Berg"), 202L to emptyList(), 203L to listOf("Ivan Holm")), data.getUnitNamesByIds(longArrayOf(201, 202, 203)))
        // Binds Mia Stone to 202 and 204, with T0 as text.
        data.updateUnitData(longArrayOf(202, 204), "Mia Stone", "$T0")
        // Group 301 then lists each name with its units; Mia Stone shows with 204 only.
        assertEquals(mapOf("Anna Berg" to listOf(201L), "Ivan Holm" to listOf(203L), "Mia Stone" to listOf(204L)),
            data.getUnitDataSet(301)!!.associate { it.name to it.unitIds })
    }

    private fun codeOf(call: () -> Unit): Int = try {
        call()
        0
    } catch (e: ApiException) {
        e.code
    }
}
