package com.jalberix.bravaro.domain.entities

/** The map settings: the layer and what the map shows. */
data class Settings(
    val currentMapLayer: Int,
    val isUseGoogleTraffic: Boolean,
    val isUseIcon: Boolean,
    val isUseUnitName: Boolean,
    val isUseDriverName: Boolean,
    val isClustering: Boolean,
    val isUseUnitTrace: Boolean,
    val isShowGeofences: Boolean,
    val isShowZoomButton: Boolean
)
