/*
 * Builds a unit's history from one pass of repository reads: the unit, the end of its window, its
 * messages, and its sensor events in that window. All of them go to buildTimeline with the unit's
 * time zone, measure system and sensor names.
 */
package app.usecase.video

import app.repository.UnitDataRepository
import app.repository.UnitRepository
import eventlist.EventGroup
import eventlist.buildTimeline
import id.call

/**
 * A unit's history, by day: the days up to its last message ([DAYS] of them), built from its
 * messages and what its ignition and fuel level sensors did in them.
 */
class HistoryViewEvent(
    private val unitRepository: UnitRepository,
    private val unitDataRepository: UnitDataRepository
) {
    fun execute(unitId: Long) = call {
        // An unknown unit fails the call with NoSuchElementException.
        val unit = unitRepository.getUnit(unitId) ?: throw NoSuchElementException("no unit $unitId")
        // The window ends at the live last-message time, else at the stored position's time, else
        // at the server time.
        val end = unitRepository.getUnitState(unitId)?.lastMessageTime ?: unit.position?.time ?: unit.serverTime.serverTime
        // The window is DAYS * DAY_S = 604800 s long: with an end of 1000000 it starts at 395200.
        // A null result becomes an empty list.
        val messages = unitRepository.getPositionsHistory(unitId.toString(), end - DAYS * DAY_S, end, 0).orEmpty()
        // Sensor events use the same window as the messages, so both describe the same days.
        val (ignitions, fuelEvents) = unitRepository.getSensorEvents(unitId, end - DAYS * DAY_S, end)
        // Null sensor names become empty strings, so the map holds no null values.
        val sensorNames = unit.sensors.orEmpty().associate { it.id to it.name.orEmpty() }
        buildTimeline(messages, unit.serverTime.timeZone, SPEED_LIMIT_KMH, unit.userMeasureSystem, ignitions, fuelEvents, sensorNames)
    }

    private companion object {
        const val DAYS = 7
        const val DAY_S = 86_400L

        /** The speed above which a trip's stretch is a speeding row. */
        const val SPEED_LIMIT_KMH = 90
    }
}
