package com.jalberix.bravaro.domain.entities.video

import java.io.Serializable

/** Which of a unit's cameras are shown, and whether the mini-map is. */
data class UnitStreamsSettings(var isMainMapVisible: Boolean, val camerasList: List<StreamCamera>) : Serializable
