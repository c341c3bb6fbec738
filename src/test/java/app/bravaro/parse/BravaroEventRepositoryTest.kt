/*
 * Runs BravaroEventRepository on EventsApi and BatchApi against one StandIn server started for the
 * whole class. Both tests read unit 201 with the server's session id: its track decoded for an
 * interval, and its unit events built from sensor values.
 */
package app.bravaro.parse

import batch.BatchApi
import com.jalberix.bravaro.data.model.UnitEventModel
import core.UrlHelper
import events.EventsApi
import network.StandIn
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import java.util.Locale

class BravaroEventRepositoryTest {

    private val repository =
        BravaroEventRepository(EventsApi(standIn.client), BatchApi(standIn.client), UrlHelper())
    private val sid = standIn.sid

    @Test
    fun trackIsDecodedForTheInterval() {
        assertEquals(listOf("59.90000 30.30000", "59.90300 30.30400"), track(0, StandIn.T0 + 600))
        // From T0 + 1 on only the second point remains, so the interval filters by point time.
        assertEquals(listOf("59.90300 30.30400"), track(StandIn.T0 + 1, Long.MAX_VALUE))
    }

    @Test
    fun unitEventsKeepTheSensorIdAndItsText() {
        // Ignition first, then the other sensors, then fuel level; text_value wins, a label
        // prefixes the value, and the "no value" mark reads "Unknown".
        assertEquals(
            listOf(
                UnitEventModel(1, "Off"), UnitEventModel(3, "10000.0 km"),
                UnitEventModel(4, "Unknown"), UnitEventModel(2, "Tank 1 (60.0 l)"),
            ),
            repository.loadUnitEvents(201, sid, 0, false),
        )
        // With 1 instead of 0 the mileage reads in miles: 10000 km × 0.621371 ≈ 6213.7.
        assertEquals("6213.7 mi", repository.loadUnitEvents(201, sid, 1, false)[1].value)
        assertEquals(emptyList<UnitEventModel>(), repository.loadUnitEvents(201, sid, 1, true))
    }

    /**
     * Locale.ROOT keeps a dot as the decimal mark whatever the default locale.
     */
    private fun track(from: Long, to: Long) =
        repository.loadTrack(201, sid, from, to).map { "%.5f %.5f".format(Locale.ROOT, it.latitude, it.longitude) }

    companion object {
        private lateinit var standIn: StandIn

        @BeforeClass @JvmStatic fun start() { standIn = StandIn() }

        @AfterClass @JvmStatic fun stop() = standIn.stop()
    }
}
