/*
 * Splits a unit's time-sorted messages into alternating moving and stopped stretches and turns
 * them into trip and parking rows. It then merges in fuel rows and groups every row by its local
 * day. buildTimeline drives this: speedings scans each trip for runs over the limit, distanceKm
 * sums haversine lengths, fuelRow maps fuel events and dayStart gives each row its day key. Each
 * trip's raw kilometres are kept aside, so the day totals add numbers rather than formatted text.
 * Each day's list is the divider, the totals, an optional ignition row, then that day's rows in
 * time order.
 */
package eventlist

import com.jalberix.bravaro.data.model.Event
import com.jalberix.bravaro.domain.entities.Position
import com.jalberix.bravaro.domain.entities.ServerTime
import com.jalberix.bravaro.domain.entities.UnitEvent
import com.jalberix.bravaro.remote.model.Ignition
import com.jalberix.bravaro.remote.model.Lls
import events.EventType
import support.MeasureFormatter
import utils.TimeFormatter
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/** The row type of a day's totals (any code up to EventType.TOTAL is one). */
private const val DAY_TOTALS = -1

/**
 * Mean Earth radius used by the haversine in distanceKm.
 */
private const val EARTH_RADIUS_KM = 6371.0
/**
 * The ignition periods of a day are clipped to the window from day to day + DAY_MS.
 */
private const val DAY_MS = 86_400_000L
private const val MILES_PER_KM = 0.621371

/**
 * A unit's history by day, from its messages: each day (in [timeZone]; its label the month and
 * day) has a date divider, the day's totals, the day's ignition totals when [ignitions] were on
 * that day (up to three sensors, named by [sensorNames]) and, in time order, its trips, parkings
 * and the fuel fillings and thefts of [fuelEvents]. A trip runs from a message with speed to the
 * next stop and holds its speedings (a stretch above [speedLimit] km/h) as child rows; a parking
 * runs from a stop to the next move. Distances and speeds are in km and km/h, or in mi and mph for
 * an imperial [userMeasure].
 */
fun buildTimeline(
    messages: List<Position>,
    timeZone: TimeZone,
    speedLimit: Int,
    userMeasure: Int,
    ignitions: List<Ignition> = emptyList(),
    fuelEvents: Map<Long, List<Lls>> = emptyMap(),
    sensorNames: Map<Long, String> = emptyMap()
): List<EventGroup> {
    // The stretch scan below depends on time order; sortedBy returns a new list and leaves the
    // caller's list unchanged.
    val points = messages.sortedBy { it.time }
    // With no messages nothing is built, and fuel events are dropped as well.
    if (points.isEmpty()) return emptyList()
    // Every row shares the time of the newest message.
    val serverTime = ServerTime(points.last().time, timeZone)
    val metric = MeasureFormatter.isMetric(userMeasure)
    // Locale.US keeps the decimal point, so 12.3456 km reads "12.35 km", or "7.67 mi" for an
    // imperial measure.
    fun distanceText(km: Double) =
        if (metric) String.format(Locale.US, "%.2f km", km) else String.format(Locale.US, "%.2f mi", km * MILES_PER_KM)
    // Imperial speeds are rounded, so 100 km/h gives 62 mph.
    fun speedText(kmh: Int) = if (metric) "$kmh km/h" else "${Math.round(kmh * MILES_PER_KM)} mph"

    val rows = mutableListOf<UnitEvent>()
    // Each trip's raw length in km, kept beside its formatted text so that day totals can add
    // numbers.
    val tripKm = mutableMapOf<UnitEvent, Double>()
    // Each pass takes one stretch of messages with the same moving state and ends it on the first
    // message of the next state, so neighbouring stretches share their boundary message. Speeds 0,
    // 0, 5, 7, 0 give a parking over messages 0..2 and a trip over 2..4, and the trip ends on the
    // stop at message 4. A single message builds no row.
    var start = 0
    while (start < points.size - 1) {
        val moving = points[start].speed > 0
        var end = start + 1
        // end halts at the first message whose state differs, or at the last message, which then
        // closes the stretch whatever its speed.
        while (end < points.size - 1 && (points[end].speed > 0) == moving) end++
        val stretch = points.subList(start, end + 1)
        val first = stretch.first()
        val row = UnitEvent(
            type = if (moving) EventType.TRIP.value else EventType.PARKING.value,
            from = UnitEvent.EventPoint(first.time * 1000, first.latitude, first.longitude),
            serverTime = serverTime,
            diffTime = stretch.last().time - first.time,
            latitude = first.latitude,
            longitude = first.longitude,
            startedThisDay = true,
            userMeasure = userMeasure
        )
        if (moving) {
            // The raw length goes into tripKm first; both the row's text and the day total read it
            // back from there.
            tripKm[row] = distanceKm(stretch)
            row.distanceWithMetrics = distanceText(tripKm.getValue(row))
            row.maxSpeedWithMetrics = speedText(stretch.maxOf { it.speed })
            row.childEvents = speedings(stretch, speedLimit, serverTime, userMeasure, ::speedText)
        }
        rows += row
        // The next stretch starts on this stretch's last message.
        start = end
    }
    // Fuel rows from every sensor join the list, and the sort places them among the trips and
    // parkings by time.
    rows += fuelEvents.values.flatten().map { fuelRow(it, serverTime, userMeasure) }
    rows.sortBy { it.from!!.timeMs }

    // Rows are grouped by the local midnight of their start, so a trip that crosses midnight
    // counts wholly on the day it began. groupBy keeps the sorted order, so days come oldest
    // first.
    return rows.groupBy { dayStart(it.from!!.timeMs!!, timeZone) }.map { (day, events) ->
        val trips = events.filter { it.type == EventType.TRIP.value }
        val divider = UnitEvent(type = EventType.EVENT_DIVIDER.value, currentDay = day, serverTime = serverTime)
        val totals = UnitEvent(
            type = DAY_TOTALS,
            from = UnitEvent.EventPoint(day, null, null),
            serverTime = serverTime,
            userMeasure = userMeasure,
            distanceWithMetrics = distanceText(trips.sumOf { tripKm.getValue(it) }),
            tripTime = trips.sumOf { it.diffTime } * 1000,
            parkingTime = events.filter { it.type == EventType.PARKING.value }.sumOf { it.diffTime } * 1000
        )
        // Each sensor's periods are clipped to this day and summed, so a period from 23:00 to
        // 01:00 adds one hour to each of the two days. Sensors with no time on the day are
        // dropped. Only the first three remaining sensors are kept, in order of their first
        // appearance in ignitions. The total is in seconds.
        val ignitionTotals = ignitions.groupBy { it.sensorId }.mapNotNull { (id, periods) ->
            val ms = periods.sumOf { (minOf(it.to * 1000, day + DAY_MS) - maxOf(it.from * 1000, day)).coerceAtLeast(0) }
            Triple(id, sensorNames[id].orEmpty(), ms / 1000).takeIf { ms > 0 }
        }.take(3)
        val ignitionRow = UnitEvent(type = EventType.TOTAL_IGNITION.value, serverTime = serverTime, ignitionTotals = ignitionTotals)
        // The ignition row is added only when some sensor ran on that day.
        val head = listOf(divider, totals) + listOf(ignitionRow).filter { ignitionTotals.isNotEmpty() }
        // The group's key is the day's start in seconds.
        EventGroup(day / 1000, TimeFormatter.formatDate(day, "MMM dd", timeZone), head + events)
    }
}

/** A fuel level event's row: a filling, or a theft, with its volume. */
private fun fuelRow(event: Lls, serverTime: ServerTime, userMeasure: Int) = UnitEvent(
    type = if (event.value > 0) EventType.FUELING.value else EventType.THEFT.value,
    from = UnitEvent.EventPoint(event.t * 1000, event.lat, event.lon),
    serverTime = serverTime,
    timeDiff = event.t,
    latDiff = event.lat,
    lonDiff = event.lon,
    formattedValue = String.format(Locale.US, "%.1f %s", abs(event.value), event.unit.orEmpty()).trim(),
    userMeasure = userMeasure
)

/** The stretches of a trip above the limit, as speeding rows. */
private fun speedings(
    trip: List<Position>,
    limit: Int,
    serverTime: ServerTime,
    userMeasure: Int,
    speedText: (Int) -> String
): List<UnitEvent> {
    val rows = mutableListOf<UnitEvent>()
    var i = 0
    // Each maximal run of messages strictly above the limit becomes one row, and a message at
    // exactly the limit ends a run. With a limit of 90 and speeds 80, 95, 110, 85, 100 there are
    // two rows: messages 1..2 with max 110 and excess 20, and message 4 alone with a duration of
    // 0.
    while (i < trip.size) {
        if (trip[i].speed <= limit) {
            i++
            continue
        }
        var end = i
        while (end + 1 < trip.size && trip[end + 1].speed > limit) end++
        val max = trip.subList(i, end + 1).maxOf { it.speed }
        rows += UnitEvent(
            type = Event.STATE_SPEEDING,
            from = UnitEvent.EventPoint(trip[i].time * 1000, trip[i].latitude, trip[i].longitude),
            serverTime = serverTime,
            diffTime = trip[end].time - trip[i].time,
            latitude = trip[i].latitude,
            longitude = trip[i].longitude,
            userMeasure = userMeasure,
            limit = limit,
            maxSpeedWithMetrics = speedText(max),
            speedingValueWithMetrics = speedText(max - limit)
        )
        // Resumes after the run; message end + 1 is at or below the limit, or past the end of the
        // trip.
        i = end + 1
    }
    return rows
}

/**
 * Haversine distance of each consecutive pair, summed; fewer than two points give 0.
 */
private fun distanceKm(points: List<Position>): Double = points.zipWithNext { a, b ->
    val dLat = Math.toRadians(b.latitude - a.latitude)
    val dLon = Math.toRadians(b.longitude - a.longitude)
    val h = sin(dLat / 2).pow(2) + cos(Math.toRadians(a.latitude)) * cos(Math.toRadians(b.latitude)) * sin(dLon / 2).pow(2)
    2 * EARTH_RADIUS_KM * asin(sqrt(h))
}.sum()

/**
 * Local midnight, in timeZone, of the day that holds timeMs.
 */
private fun dayStart(timeMs: Long, timeZone: TimeZone): Long = Calendar.getInstance(timeZone).apply {
    timeInMillis = timeMs
    set(Calendar.HOUR_OF_DAY, 0)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
}.timeInMillis
