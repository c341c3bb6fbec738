/*
 * Checks that GroupEditUseCase sorts units into dashboard states and ranks geofences by how many
 * units they hold. Units are built by unit(), with an optional ignition reading and a position
 * from at(). The repositories are JDK dynamic proxies made by fake() that answer by method name.
 * execute() is awaited on the main thread, and both halves of its result are then compared.
 */
package app.usecase.group

import app.repository.GeofenceRepository
import app.repository.ReportRepository
import app.repository.UnitDataRepository
import app.repository.UnitRepository
import app.repository.UserSettingsStore
import com.jalberix.bravaro.domain.entities.AppUnit
import com.jalberix.bravaro.domain.entities.Parameter
import com.jalberix.bravaro.domain.entities.Position
import com.jalberix.bravaro.domain.entities.Sensor
import com.jalberix.bravaro.domain.entities.ServerTime
import com.jalberix.bravaro.domain.entities.UnitState
import com.jalberix.bravaro.domain.entities.geofences.GeoFenceDomainEntity
import id.awaitMain
import od.MapSettingsViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class DashboardTest {

    /**
     * Shared clock for the helpers: it is the server time in every unit and also the base that
     * at() subtracts from, so a position's age is exactly secondsAgo.
     */
    private val now = 1_717_400_000L

    /**
     * The ignition sensor reads parameter "in1", and the parameter list uses the same name, so
     * passing "1" or "0" gives the unit a readable ignition value; null leaves the unit with no
     * parameters at all.
     */
    private fun unit(id: Long, online: Boolean, position: Position?, ignition: String? = null) = AppUnit(
        id, null, "Unit $id", null, null, null, "", null, null, 0, 0, position, null, null, null,
        listOf(Sensor(id, 1, "Ignition", "ignition", null, null, 0, "in1", null, null, null, null, false, emptyList(), 0)),
        null, null, ignition?.let { listOf(Parameter("in1", it, now)) }, null, null, null, online,
        ServerTime(now, TimeZone.getTimeZone("UTC")), null, null, null, emptyList()
    )

    /**
     * Only speed, satellite count and message time vary; every unit has the same coordinates.
     */
    private fun at(secondsAgo: Long, speed: Int, satellites: Int = 8) = Position(59.9, 30.3, 0.0, speed, 0, satellites, now - secondsAgo, 0)

    /**
     * Any interface method that answer does not name gets null back, so each proxy answers only
     * the calls the use case is expected to make.
     */
    private inline fun <reified T> fake(crossinline answer: (String, List<Any?>) -> Any?): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, m, args -> answer(m.name, args.orEmpty().toList()) } as T

    @Test
    fun unitsAreCountedInTheirStatesAndTheGeofencesWithMostUnitsComeFirst() {
        // Unit 4 is 7200 s old with 0 satellites, so it lands under NO_CURRENT_DATA and
        // DATA_DETERMINED_BY_LBS but, despite speed 0, not under STATIONARY; unit 2's ignition "1"
        // puts it under STATIONARY_IGNITION_ON instead of STATIONARY.
        val units = listOf(
            unit(1, online = true, position = at(60, speed = 40)),                    // moving
            unit(2, online = true, position = at(60, speed = 0), ignition = "1"),     // stationary, ignition on
            unit(3, online = false, position = at(60, speed = 0), ignition = "0"),    // stationary
            unit(4, online = false, position = at(7200, speed = 0, satellites = 0)), // stale, LBS
            unit(5, online = false, position = null)                                   // no messages
        )
        val depot = GeoFenceDomainEntity(1, 100, "Depot", 3, null, null, null, null)
        val port = GeoFenceDomainEntity(2, 100, "Port gate", 3, null, null, null, null)
        val unitRepository = fake<UnitRepository> { name, _ ->
            when (name) {
                "getAppUnits" -> units
                "getUnitStates" -> emptyMap<Long, UnitState>()
                else -> null
            }
        }
        // The use case passes its unit and state pairs as the first argument. Port gate gets the
        // first pair and Depot the first three, and Port gate is listed first, so a Depot-first
        // result can only come from sorting by count.
        val geofenceRepository = fake<GeofenceRepository> { name, args ->
            @Suppress("UNCHECKED_CAST")
            val pairs = args.firstOrNull() as? List<Pair<AppUnit, UnitState>>
            if (name == "getGeoFencesByUnits") mapOf(port to pairs!!.take(1), depot to pairs.take(3)) else null
        }
        val dashboard = GroupEditUseCase(geofenceRepository, unitRepository, fake<UserSettingsStore> { _, _ -> null },
            fake<UnitDataRepository> { _, _ -> null }, fake<ReportRepository> { _, _ -> null })

        val (states, zones) = awaitMain { done -> dashboard.execute().subscribe { it.fold({ error(it) }, done) } }

        assertEquals(
            mapOf(
                MapSettingsViewModel.ONLINE to listOf(1L, 2L),
                MapSettingsViewModel.OFFLINE to listOf(3L, 4L),
                MapSettingsViewModel.NO_MESSAGES to listOf(5L),
                MapSettingsViewModel.NO_CURRENT_DATA to listOf(4L),
                MapSettingsViewModel.DATA_DETERMINED_BY_LBS to listOf(4L),
                MapSettingsViewModel.STATIONARY_IGNITION_ON to listOf(2L),
                MapSettingsViewModel.MOVING to listOf(1L),
                MapSettingsViewModel.STATIONARY to listOf(3L)
            ),
            states.associate { (state, inState) -> state to inState.map { it.id } }
        )
        // Depot holds 3 units and Port gate 1, so Depot comes first.
        assertEquals(listOf("Depot" to 3, "Port gate" to 1), zones.map { (zone, inside) -> zone.name to inside.size })
    }
}
