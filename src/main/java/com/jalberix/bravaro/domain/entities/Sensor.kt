package com.jalberix.bravaro.domain.entities

import java.io.Serializable

/** A sensor of a unit, with the options of its configuration and its value intervals. */
data class Sensor(
    val unitId: Long,
    val id: Long,
    val name: String?,
    val type: String?,
    val description: String?,
    val metrics: String?,
    val flags: Int,
    val param: String?,
    val appearsInPopup: Boolean?,
    val pos: Int?,
    val value: String?,
    val calcFuelFlag: Int?,
    val textParams: Boolean,
    val ci: List<IntervalDescription>,
    val creationTime: Long
) : Serializable {
    /** A text (and colour) for the values from key up. */
    data class IntervalDescription(val key: String, val color: Int?, val text: String?) : Serializable
}
