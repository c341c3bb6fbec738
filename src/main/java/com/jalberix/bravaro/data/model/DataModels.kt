/*
 * Plain models for history events, with their type codes as constants, and for single sensor
 * values.
 */
package com.jalberix.bravaro.data.model

/** An event of a unit's history; times in seconds. */
class Event(val type: Int, val timeFrom: Long, val timeTo: Long) {
    companion object {
        const val TRIP = 1
        const val STATE_SPEEDING = 2
        const val FUEL_CONSUMPTION = 3
    }
}

/** The value of one sensor; [eventId] is the sensor's id. */
data class UnitEventModel(val eventId: Long?, val value: String?)
