/*
 * Tests for buildTimeline, which turns position messages into per-day groups of divider, summary,
 * trip and parking rows with speeding child rows, and for EventsAdapter and UnitEventsAdapter,
 * which show those rows. The adapter tests create and bind view holders directly rather than
 * through layout, so the effect of expanding, selecting, number formats and visibility can be read
 * straight from the bound views.
 */
package eventlist

import android.view.View
import android.widget.TextView
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.fleetlogix.quantum.R
import com.jalberix.bravaro.data.model.Event
import com.jalberix.bravaro.domain.entities.Position
import com.jalberix.bravaro.domain.entities.UnitEvent
import com.jalberix.bravaro.presentation.support.views.PushToUpdateRecyclerView
import events.EventType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.time.Duration
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class TimelineTest {

    /**
     * Using UTC fixes the day boundaries, whatever the machine's time zone.
     */
    private val utc = TimeZone.getTimeZone("UTC")

    /** 2024-06-03 00:00 UTC, in seconds. */
    private val day = 1_717_372_800L

    /**
     * A position at latitude 55 + north and longitude 37, with the given speed, timed the given
     * number of minutes after the day starts; the other arguments stay fixed.
     */
    private fun at(minutes: Long, speed: Int, north: Double = 0.0) =
        Position(55.0 + north, 37.0, 0.0, speed, 0, 9, day + minutes * 60, 0)

    /**
     * Types that EventType doesn't know show as their number, which is how the summary row appears
     * as "-1".
     */
    private fun List<UnitEvent>.kinds() = map { EventType.fromType(it.type)?.name ?: it.type.toString() }

    @Test
    fun messagesMakeDaysOfTripsAndParkingsWithTheTripsSpeedingsAsChildRows() {
        // The messages give trips over 60..100 and 160..170 minutes with parkings between them,
        // and a trip over 30..40 minutes of the next day; shuffling shows that buildTimeline puts
        // them in time order itself.
        val messages = listOf(
            at(60, 50), at(70, 120, 0.01), at(80, 130, 0.02), at(90, 60, 0.03), at(100, 0, 0.04),
            at(160, 40, 0.04), at(170, 0, 0.05),
            at(24 * 60 + 30, 30, 0.05), at(24 * 60 + 40, 0, 0.06)
        ).shuffled()

        val days = buildTimeline(messages, utc, speedLimit = 90, userMeasure = 0)

        // Each group's date is the start of its UTC day, in seconds.
        assertEquals(listOf(day, day + 86_400), days.map { it.date })
        val first = days[0].events
        assertEquals(listOf("EVENT_DIVIDER", "-1", "TRIP", "PARKING", "TRIP", "PARKING"), first.kinds())
        val trip = first[2]
        assertEquals((day + 3600) * 1000, trip.from?.timeMs)
        // 2,400 s is the 40 minutes from minute 60 to minute 100.
        assertEquals(2400L, trip.diffTime)
        assertEquals("130 km/h", trip.maxSpeedWithMetrics)
        assertEquals("4.45 km", trip.distanceWithMetrics)
        val speeding = trip.childEvents!!.single()!!
        // Only the 70..80 minute stretch is over the limit of 90: 600 s, with a top speed of 130,
        // which is 40 over.
        assertEquals(listOf(90, 600L, "130 km/h", "40 km/h"),
            listOf(speeding.limit, speeding.diffTime, speeding.maxSpeedWithMetrics, speeding.speedingValueWithMetrics))
        assertEquals(3600L, first[3].diffTime)
        // 0.04 and 0.01 degrees of latitude give about 4.45 and 1.11 km, so 5.56 km in all; the
        // trip time is 40 + 10 min = 3,000,000 ms, and the parking time is 60 min plus 1,300 min
        // from minute 170 to the next day's trip, 81,600,000 ms.
        assertEquals(listOf("5.56 km", 3_000_000L, 81_600_000L),
            listOf(first[1].distanceWithMetrics, first[1].tripTime, first[1].parkingTime))
        assertEquals(listOf("EVENT_DIVIDER", "-1", "TRIP"), days[1].events.kinds())

        // With userMeasure 1, 4.45 km shows as 2.76 mi and 130 km/h as 81 mph.
        val imperial = buildTimeline(messages, utc, speedLimit = 90, userMeasure = 1)[0].events[2]
        assertEquals(listOf("2.76 mi", "81 mph"), listOf(imperial.distanceWithMetrics, imperial.maxSpeedWithMetrics))
        assertEquals(emptyList<EventGroup>(), buildTimeline(emptyList(), utc, 90, 0))
    }

    /** An EventsAdapter on a list in an activity. */
    private fun eventsAdapter(): EventsAdapter {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val list = PushToUpdateRecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(FrameLayout(activity).apply { addView(list) })
        // The adapter is created with the list and set as its adapter, so the test can get the
        // list back through adapter.recycler.
        return EventsAdapter(list).also { list.adapter = it }
    }

    @Test
    fun aTripExpandsToItsChildRowsAndATapSelectsOneRowAtATime() {
        val adapter = eventsAdapter()
        val list = adapter.recycler
        // This gives one day: a trip over 60..80 min with one speeding over 70..80, a parking, and
        // a second trip; index 2 is the first trip.
        val events = buildTimeline(listOf(at(60, 100), at(70, 120, 0.01), at(80, 0, 0.02), at(90, 30, 0.03), at(100, 0, 0.04)), utc, 90, 0)
            .single().events
        adapter.setEvents(events)

        val holder = adapter.onCreateViewHolder(list, EventType.TRIP.value)
        adapter.onBindViewHolder(holder, 2)
        val children = holder.itemView.findViewById<View>(R.id.child_recycler)!!
        assertEquals(View.GONE, children.visibility)
        // The chevron sets isExpanded on the event, and the child list only becomes visible when
        // the row is bound again.
        holder.itemView.findViewById<View>(R.id.frame_chevron)!!.performClick()
        assertTrue(events[2].isExpanded)
        adapter.onBindViewHolder(holder, 2)
        assertEquals(View.VISIBLE, children.visibility)
        assertEquals(1, (children as androidx.recyclerview.widget.RecyclerView).adapter!!.itemCount)

        // Each selection comes after 310 ms of idle main looper time.
        val later = { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(310)) }
        later()
        adapter.selectItem(2)
        assertEquals(listOf(2), events.indices.filter { events[it].isSelected })
        later()
        adapter.selectItem(3)
        assertEquals(listOf(3), events.indices.filter { events[it].isSelected })
        later()
        // selectItem with no argument clears the selection and sets selectedPosition to -1.
        adapter.selectItem()
        assertFalse(events.any { it.isSelected })
        assertEquals(-1, adapter.selectedPosition)
    }

    /**
     * A trip row shows its maximum speed and distance given with a decimal point or comma, or not
     * given, without failing and without the word null; a current trip's comma distance is read too.
     */
    @Test
    fun aTripRowShowsItsSpeedAndDistanceInEachNumberForm() {
        val adapter = eventsAdapter()
        // The trip is bound alone at position 0, and its speed and distance texts are returned
        // trimmed.
        fun shown(trip: UnitEvent): List<String> {
            adapter.setEvents(listOf(trip))
            val holder = adapter.onCreateViewHolder(adapter.recycler, EventType.TRIP.value)
            adapter.onBindViewHolder(holder, 0)
            return listOf(R.id.max_speed_text_view, R.id.distance_text_view)
                .map { holder.itemView.findViewById<TextView>(it)!!.text.toString().trim() }
        }
        fun trip(speed: String, distance: String?, current: Boolean? = null) = UnitEvent(type = EventType.TRIP.value,
            maxSpeedWithMetrics = speed, distanceWithMetrics = distance, isCurrentTrip = current, userMeasure = 0)

        assertEquals(listOf("85.5 km/h", "12.5 km"), shown(trip("85.5 km/h", "12,5 km")))
        assertEquals(listOf("", ""), shown(trip("", null)))
        // For a current trip, 85.5 km/h shows rounded to 86, and the comma distance is still read
        // as 12.5.
        assertEquals(listOf("86 km/h", "12.5 km"), shown(trip("85.5 km/h", "12,5 km", current = true)))
    }

    /** A row bound to an event that is not visible is hidden: it shows nothing of the event it showed before. */
    @Test
    fun aRowOfAHiddenEventShowsNothingOfTheEventBefore() {
        val adapter = eventsAdapter()
        val trip = { visible: Boolean -> UnitEvent(type = EventType.TRIP.value, maxSpeedWithMetrics = "90 km/h").apply { isVisible = visible } }
        val holder = adapter.onCreateViewHolder(adapter.recycler, EventType.TRIP.value)
        // Binding visible, hidden and then visible again to the same holder checks that a rebind
        // brings the row back.
        for (visible in listOf(true, false, true)) {
            adapter.setEvents(listOf(trip(visible)))
            adapter.onBindViewHolder(holder, 0)
            assertEquals(visible, holder.itemView.visibility == View.VISIBLE)
        }

        // UnitEventsAdapter's speeding rows follow the same visibility rule.
        val children = UnitEventsAdapter()
        val child = children.onCreateViewHolder(adapter.recycler, Event.STATE_SPEEDING)
        for (visible in listOf(true, false)) {
            children.setEvents(listOf(UnitEvent(type = Event.STATE_SPEEDING, maxSpeedWithMetrics = "120 km/h").apply { isVisible = visible }))
            children.onBindViewHolder(child, 0)
            assertEquals(visible, child.itemView.visibility == View.VISIBLE)
        }
    }
}
