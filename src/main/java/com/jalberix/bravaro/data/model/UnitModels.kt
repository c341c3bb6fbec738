/*
 * Raw unit parts as the server returns them: position, sensors with their JSON configuration,
 * profile fields, message parameters, trailers and the video archive, each a plain data class.
 */
package com.jalberix.bravaro.data.model

/** A unit's position; time in seconds. */
data class PositionData(
    val latitude: Double,
    val longitude: Double,
    val altitude: Double,
    val speed: Int,
    val course: Int,
    val satellitesCount: Int,
    val time: Long,
    val flag: Int
)

/** A sensor of a unit with its configuration (JSON) and its current value. */
data class SensorData(
    val unitId: Long,
    val sensorId: Long,
    val name: String?,
    val type: String?,
    val description: String?,
    val metrics: String?,
    val sensorFlags: Int,
    val parameter: String?,
    val configuration: String?,
    val value: String?,
    val creationTime: Long
)

data class ProfileFieldData(val id: Long, val name: String?, val value: String?)

/** A parameter of the unit's last message; time in seconds. */
data class ParameterData(val name: String, val value: String, val time: Long)

/**
 * Both fields are nullable, so a trailer may arrive without a name or an id.
 */
data class TrailerData(val name: String?, val id: Long?)

/** A unit's video archive: update time, span and recorded segments (seconds). */
@Suppress("PropertyName")
data class VideoTimelineModel(val update_time: Long, val start_time: Long, val end_time: Long, val timelines: List<Segment>) {
    data class Segment(val start_time: Long, val end_time: Long)
}

/**
 * Either part may be missing; a unit without a video archive has a null timeline.
 */
data class UnitPropertyData(val imageRotation: Int?, val videoTimeline: VideoTimelineModel?)
