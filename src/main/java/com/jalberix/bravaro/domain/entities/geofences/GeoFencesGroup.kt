package com.jalberix.bravaro.domain.entities.geofences

/** A group of geofences of a resource. */
data class GeoFencesGroup(val id: Long, val resourceId: Long, val name: String, val geoFenceIds: List<Long>)
