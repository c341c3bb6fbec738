/*
 * Asks the video repository for a camera's stream address from a given start, using the settings'
 * current server URL.
 */
package app.usecase.video

import app.repository.UserSettingsStore
import app.repository.VideoFilesRepository
import id.call

/**
 * The stream of a unit's camera from a time (seconds), for the archive player. The repository
 * takes the server the unit is on as its last argument.
 */
class HistoryStreamProvider(
    private val videoFilesRepository: VideoFilesRepository,
    private val sessionStore: UserSettingsStore
) {
    /**
     * This is the same repository call as HistoryInfoViewEvent.getLink, except that it passes
     * start where that one passes null.
     */
    fun getLink(start: Long, unitId: Long, channel: Int) =
        call { videoFilesRepository.getVideoFileUrl(start, unitId, channel, sessionStore.getServerUrl()) }
}
