/*
 * Lists, saves and deletes a unit's video files, and builds a playback URL for one file and
 * channel.
 */
package app.repository

import com.jalberix.bravaro.domain.entities.video.VideoFilesDomain

interface VideoFilesRepository {
    fun deleteVideoFiles(fileNames: List<String>, unitId: Long, type: String)

    fun saveVideoFile(
        unitId: Long,
        format: String?,
        channel: Int,
        latitude: Double,
        longitude: Double,
        duration: Int,
        url: String?
    )

    /**
     * selectedFileId may be null, and the result is a non-null String by its type.
     */
    fun getVideoFileUrl(
        selectedFileId: Long?,
        unitId: Long,
        channel: Int,
        sessionId: String
    ): String

    fun getVideoFiles(
        startDate: Long,
        endTime: Long,
        unitId: Long,
        subUser: String,
    ): List<VideoFilesDomain>
}
