/*
 * Gets a camera's stream address from the video repository with no start time, where
 * HistoryStreamProvider passes one. The server URL is read from the settings at each call.
 */
package app.usecase.video

import app.repository.UserSettingsStore
import app.repository.VideoFilesRepository
import id.call

/** The live stream of a unit's camera, for the stream views. */
class HistoryInfoViewEvent(
    private val videoFilesRepository: VideoFilesRepository,
    private val sessionStore: UserSettingsStore
) {
    fun getLink(unitId: Long, channel: Int) =
        call { videoFilesRepository.getVideoFileUrl(null, unitId, channel, sessionStore.getServerUrl()) }
}
