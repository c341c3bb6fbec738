package com.jalberix.bravaro.domain.entities.geofences

/**
 * A geofence with its measures: area and perimeter in the given measure system. A new circle
 * also gives its [center] (latitude, longitude) and [color] ("#rrggbb").
 */
data class GeoFenceDetails(
    val resourceId: Long,
    val geoFenceId: Long,
    val name: String,
    val area: Double,
    val perimeter: Double,
    val measure: Int,
    val center: Pair<Double, Double>? = null,
    val color: String? = null
)
