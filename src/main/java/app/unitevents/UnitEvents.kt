/*
 * Turns a unit's messages into a list of trip and parking events, then serves that list filtered
 * by type and paged. The last computed list is cached by unit, start and end, so paging or
 * filtering one interval loads its messages once. A different interval or a refresh replaces the
 * cache.
 */
package app.unitevents

import app.network.ApiClient
import app.prefs.Preferences
import app.repository.UnitEventRepository
import app.session.serverClockNow
import app.settings.AppSettings
import app.tracks.TrackRemoteSource
import app.units.UnitLocalSource
import app.units.UnitRemoteSource
import app.units.toPosition
import com.jalberix.bravaro.domain.entities.Position
import com.jalberix.bravaro.domain.entities.ServerTime
import com.jalberix.bravaro.domain.entities.UnitEvent
import events.EventType

/** A unit's messages (positions) in an interval. */
class UnitEventsRemoteSource(val api: ApiClient) {
    /**
     * Builds a new UnitRemoteSource on the same client for each call.
     */
    fun loadPositions(unitId: Long, timeFrom: Long, timeTo: Long): List<Position> =
        UnitRemoteSource(api).loadMessages(api.sid, unitId, timeFrom, timeTo).map { it.toPosition() }
}

/**
 * A unit's trips and parkings in an interval, worked out from its messages: a trip runs from a
 * message with speed over 0 to the next message with speed 0, a parking from a message with speed
 * 0 to the next one with speed over 0 (the last event of the interval ends with its last message).
 */
class UnitEventRepositoryImpl(
    trackRemoteSource: TrackRemoteSource,
    private val remote: UnitEventsRemoteSource,
    private val local: UnitLocalSource,
    settings: AppSettings,
    preferences: Preferences
) : UnitEventRepository {

    /**
     * Holds the key [unit, from, end] and the events computed for it; only one interval is cached
     * at a time.
     */
    private var cache: Pair<List<Any?>, List<UnitEvent>>? = null

    /**
     * The events of unit [flags] from [from] to [to] (seconds; now when null), of one [eventType]
     * (EventType code) or all, [PAGE_SIZE] to a [page] (all when null). [refresh] loads them again.
     */
    override fun getUnitEventsFiltered(flags: Long, from: Int, to: Int?, eventType: Int?, page: Int?, refresh: Boolean): List<UnitEvent>? {
        // With to null the end is the current second, so later calls get a new key and load again,
        // unless they fall in the same second.
        val until = to?.toLong() ?: (System.currentTimeMillis() / 1000)
        val key = listOf(flags, from, until)
        val events = cache?.takeIf { !refresh && it.first == key }?.second
            ?: events(remote.loadPositions(flags, from.toLong(), until)).also { cache = key to it }
        // The filter runs after caching, so changing eventType reuses the cached list.
        val filtered = events.filter { eventType == null || it.type == eventType }
        // Page 2 gives events 100 to 149; a page past the end gives an empty list.
        return if (page == null) filtered else filtered.drop(page * PAGE_SIZE).take(PAGE_SIZE)
    }

    private fun events(positions: List<Position>): List<UnitEvent> {
        val serverTime = local.storage.session.serverClockNow().let { ServerTime(it.time, it.timeZone) }
        val result = mutableListOf<UnitEvent>()
        var i = 0
        while (i < positions.size) {
            // A speed above 0 starts a trip run; 0 or below starts a parking run.
            val moving = positions[i].speed > 0
            var end = i
            while (end + 1 < positions.size && (positions[end + 1].speed > 0) == moving) end++
            val last = if (end + 1 < positions.size) end + 1 else end
            val start = positions[i]
            // Message times are in seconds; the event fields in milliseconds multiply by 1000.
            val seconds = positions[last].time - start.time
            result += UnitEvent(
                id = result.size.toLong(),
                type = if (moving) EventType.TRIP.value else EventType.PARKING.value,
                from = UnitEvent.EventPoint(start.time * 1000, start.latitude, start.longitude),
                track = positions.subList(i, last + 1),
                serverTime = serverTime,
                timeDiff = seconds,
                latitude = start.latitude,
                longitude = start.longitude,
                tripTime = if (moving) seconds * 1000 else 0,
                parkingTime = if (moving) 0 else seconds * 1000
            )
            // The next run starts after this run's own last message, not after the shared one.
            i = end + 1
        }
        return result
    }

    companion object {
        const val PAGE_SIZE = 50
    }
}
