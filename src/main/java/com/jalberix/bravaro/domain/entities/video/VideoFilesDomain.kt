package com.jalberix.bravaro.domain.entities.video

/** A video file recorded by a unit's camera: channel, start (seconds), length and tags. */
data class VideoFilesDomain(
    val name: String,
    val unitId: Long,
    val channel: Int,
    val startTime: Long,
    val duration: Long,
    val url: String?,
    val tags: List<String>
)
