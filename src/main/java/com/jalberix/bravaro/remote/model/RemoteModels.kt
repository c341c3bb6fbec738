/*
 * Models of the server's answers, read by Gson (SerializedName maps the JSON names param and unit)
 * and completed by a parser. Several classes carry a value the answer itself lacks, such as a
 * message time, an owner unit or a resource id; it stays at its default (0 or null) until its
 * setter is called.
 */
package com.jalberix.bravaro.remote.model

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/** An error answer: the server's code and reason, or an HTTP status and message. */
class Error(val code: Int = UNKNOWN, val reason: String? = null) {
    companion object {
        /** A failure with no code of its own: transport, or an answer of another shape. */
        const val UNKNOWN = -1
    }
}

/** An item (unit, group, resource or user) with the parts its request flags asked for. */
class Item(
    val id: Long,
    val name: String?,
    val type: String?,
    val iconUrl: String?,
    val position: Position?,
    val sensors: Map<Long, Sensor>,
    val properties: Map<String, String>,
)

/** A unit's position; the message time comes beside it and is set by the parser. */
class Position(
    val lat: Double = 0.0,
    val lon: Double = 0.0,
    val speed: Int = 0,
    val course: Int = 0,
    val alt: Int = 0,
) {
    /** Seconds since the epoch. */
    var messageTime: Long = 0
        /**
         * Only setTime can change it, so a position whose setter was never called reports 0.
         */
        private set

    fun setTime(time: Long) {
        messageTime = time
    }
}

class Sensor(
    val id: Long = 0,
    val name: String? = null,
    val type: String? = null,
    @SerializedName("param") val parameter: String? = null,
    @SerializedName("unit") val measure: String? = null,
) {
    /** The unit the sensor belongs to, set by the parser. */
    var ownerId: Long = 0
        /**
         * Stays 0 until setUnitId is called; nothing in the answer fills it.
         */
        private set

    fun setUnitId(unitId: Long) {
        ownerId = unitId
    }
}

/** One event of the event stream: an item's data changed, or a command was sent to it. */
class ItemEvent(
    val itemId: Long = 0,
    val type: String? = null,
    val data: JsonObject? = null,
)

/** The current value of one sensor, as text. */
class UnitEvent(val value: String? = null, val sensorId: String? = null)

class NotificationTemplate(val id: Long, val name: String?, val resourceId: Long)

class GeoFence {
    /**
     * Null until setResourceId is called, and only that setter can change it from outside;
     * GeoFencesGroup follows the same rule.
     */
    var resourceId: Long? = null
        private set

    fun setResourceId(id: Long) {
        resourceId = id
    }
}

class GeoFencesGroup {
    var resourceId: Long? = null
        private set

    fun setResourceId(id: Long) {
        resourceId = id
    }
}

class FuelSensorSummary

/** A period with the ignition on, from and to in seconds; the sensor's id is set by the parser. */
class Ignition(val from: Long = 0, val to: Long = 0) {
    /**
     * A public var, unlike the private-set fields above: it stays 0 until assigned.
     */
    var sensorId: Long = 0
}

/**
 * A fuel level event: at [t] (seconds), where the unit was, the level rose by [value] (a filling)
 * or fell (a theft: [value] below 0), in [unit].
 */
class Lls(
    val t: Long = 0,
    val lat: Double? = null,
    val lon: Double? = null,
    val value: Double = 0.0,
    val unit: String? = null,
    val parameters: Parameters? = null
) {
    /**
     * mark is null when the answer carries none.
     */
    class Parameters(val mark: Int? = null)
}

class Speeding

/** A trip, from and to in seconds. */
class Trip(val from: Long = 0, val to: Long = 0)
