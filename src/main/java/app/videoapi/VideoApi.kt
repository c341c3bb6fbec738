/*
 * Declares the video service's calls, each taking the server's base address and session token and
 * returning a Result of the files, nothing, or a stream's address.
 */
package app.videoapi

import com.jalberix.bravaro.data.repository.video.VideoFilesData
import network.Result

/** The video service's REST calls; [baseUrl] names the tracking server the unit is on. */
interface VideoApi {
    fun getFiles(baseUrl: String, unitId: Long, timeFrom: Long, timeTo: Long, token: String): Result<List<VideoFilesData>>

    fun deleteFiles(baseUrl: String, fileNames: List<String>, unitId: Long, token: String): Result<Unit>

    /**
     * eventTime and startTime are separate; VideoFilesRemoteSource passes the same start for both.
     */
    fun addFileTag(
        baseUrl: String, fileId: Long, tag: String, channel: Int, eventTime: Double, startTime: Double,
        duration: Int, token: String,
    ): Result<Unit>

    /** The address of the stream of [channel] from [time] (live when null). */
    fun getStreamId(time: Long?, baseUrl: String, unitId: Long, channel: Int, token: String): Result<String>
}
