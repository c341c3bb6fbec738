package com.jalberix.bravaro.domain.entities.geofences

/** A geofence of a resource: its type (line, polygon or circle) and bounds. */
data class GeoFenceDomainEntity(
    val id: Long,
    val resourceId: Long,
    val name: String,
    val type: Int,
    val minX: Double?,
    val minY: Double?,
    val maxX: Double?,
    val maxY: Double?
)
