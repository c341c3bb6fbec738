package com.jalberix.bravaro.data.model.item

/** One point of a unit's track, in degrees. */
data class Point(val id: Long, val latitude: Double, val longitude: Double)
