/*
 * Holds one row of a unit's history list or sensor list as a mutable set of optional fields, so a
 * row can be built empty and given only the fields its type needs. Lists never start as null:
 * track and sensorIntervalDescriptions default to empty. childEvents may hold null items. This is
 * a plain class, not a data class, so two events are equal only when they are the same object. The
 * selection, expansion and visibility flags are declared in the body, so no constructor call can
 * set them.
 */
package com.jalberix.bravaro.domain.entities

/**
 * One item of a unit's history or of its sensor values.
 *
 * A history item has a type (trip, parking, speeding, fuel filling or theft, ignition, day totals,
 * registered event, date divider), where it started ([from]) and its track, and the texts and
 * figures its row shows. Durations named time or diff are in seconds, [tripTime] and
 * [parkingTime] in milliseconds. A sensor value has an id, a name, a value and the texts of its
 * value intervals.
 */
class UnitEvent(
    var id: Long? = null,
    var type: Int = 0,
    var from: EventPoint? = null,
    var track: List<Position> = emptyList(),
    var serverTime: ServerTime? = null,
    var currentDay: Long? = null,
    var timeDiff: Long = 0,
    var diffTime: Long = 0,
    var latitude: Double? = null,
    var longitude: Double? = null,
    var latDiff: Double? = null,
    var lonDiff: Double? = null,
    var formattedValue: String? = null,
    var startedThisDay: Boolean? = null,
    var noTripsFurther: Boolean? = null,
    var firstAfterNothing: Boolean? = null,
    var ignitionStartedBeforeLastParking: Boolean? = null,
    var isCurrentTrip: Boolean? = null,
    var ignitionDuration: Long? = null,
    var sensorName: String? = null,
    var userMeasure: Int? = null,
    var distanceWithMetrics: String? = null,
    var maxSpeedWithMetrics: String? = null,
    var speedingValueWithMetrics: String? = null,
    var triggerType: String? = null,
    var text: String? = null,
    var limit: Number? = null,
    var absoluteFuelConsumptionByDay: Double? = null,
    var averageFuelConsumptionByDay: Double? = null,
    var totalConsumption: Double? = null,
    var consumptionPerDistance: Double? = null,
    var tripTime: Long = 0,
    var parkingTime: Long = 0,
    var ignitionTotals: List<Triple<Long, String, Long>>? = null,
    var childEvents: List<UnitEvent?>? = null,
    var name: String? = null,
    var value: String? = null,
    var areTextParams: Boolean = false,
    var sensorIntervalDescriptions: List<IntervalText> = emptyList()
) {
    // Screen state kept on the event itself. An event starts unselected, collapsed and visible.
    // Changing a flag changes it for every list that holds this same object.
    var isSelected: Boolean = false
    var isExpanded: Boolean = false
    var isVisible: Boolean = true

    /** Where and when an event started; time in milliseconds. */
    class EventPoint(val timeMs: Long?, val latitude: Double?, val longitude: Double?)

    /** The text shown for a sensor value. */
    class IntervalText(val value: String?, val text: String?)
}
