package com.jalberix.bravaro.domain.entities

/** The device's location. */
data class Location(val latitude: Double, val longitude: Double)
