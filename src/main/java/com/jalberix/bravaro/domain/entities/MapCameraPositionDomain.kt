package com.jalberix.bravaro.domain.entities

/** The saved camera of the units map. */
data class MapCameraPositionDomain(val latitude: Double, val longitude: Double, val zoom: Float, val bearing: Float)
