/*
 * Gives the archive player the unit open in the settings, and saves a cut of a recording through
 * the video repository.
 */
package app.usecase.video

import app.repository.UserSettingsStore
import app.repository.VideoFilesRepository
import id.call

/**
 * The archive player's data: the unit the user has open, and a cut of a camera's recording saved
 * on the server (the piece [from]..[to], in seconds, of the camera's file that holds it, tagged).
 * The repository takes the server the unit is on as its last argument.
 */
class HistoryDataUseCase(
    private val videoFilesRepository: VideoFilesRepository,
    private val sessionStore: UserSettingsStore
) {
    fun currentUnit() = sessionStore.getCurrentUnit()

    /**
     * Times become doubles for the repository, and the length is to minus from, truncated to Int:
     * from 100 and to 160 save 60 seconds starting at 100. The server URL is read from the
     * settings at each call.
     */
    fun saveCut(unitId: Long, channel: Int, tag: String, from: Long, to: Long, eventTime: Long) = call {
        videoFilesRepository.saveVideoFile(
            unitId, tag, channel, eventTime.toDouble(), from.toDouble(), (to - from).toInt(), sessionStore.getServerUrl()
        )
    }
}
