package com.jalberix.bravaro.data.repository.video

import com.google.gson.annotations.SerializedName

/** A video file a unit's camera recorded; times in seconds. */
class VideoFilesData(
    val id: Long = 0,
    val name: String? = null,
    val channel: Int = 0,
    @SerializedName("start_time") val startTime: Long = 0,
    val duration: Int = 0,
    val tags: List<String> = emptyList(),
)
