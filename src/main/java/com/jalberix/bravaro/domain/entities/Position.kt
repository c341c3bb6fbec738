/*
 * A serializable unit position whose method accessors repeat four of the property getters, for
 * callers that use method-call syntax.
 */
package com.jalberix.bravaro.domain.entities

import java.io.Serializable

/** A unit's position: coordinates, altitude, speed, course, satellites, time (seconds) and flags. */
data class Position(
    val latitude: Double,
    val longitude: Double,
    val altitude: Double,
    val speed: Int,
    val course: Int,
    val satellitesCount: Int,
    val time: Long,
    val flag: Int
) : Serializable {
    fun latitude(): Double = latitude
    fun longitude(): Double = longitude
    fun time(): Long = time
    fun speed(): Int = speed
}
