package lh

import java.io.Serializable

/** A video file of a unit's camera in the files list; seen once it was opened. */
data class VideoFile(
    val name: String,
    val channel: Int,
    val startTime: Long,
    val duration: Long,
    val tags: List<String>,
    var isSeen: Boolean = false,
    val url: String? = null
) : Serializable
