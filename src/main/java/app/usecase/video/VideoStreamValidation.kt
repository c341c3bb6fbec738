/*
 * Reads a unit's stream settings from the repository inside a call wrapper, adding nothing of its
 * own.
 */
package app.usecase.video

import app.repository.VideoStreamSettingsRepository
import id.call

/** Which of a unit's cameras show in its live grid, and whether the mini-map does. */
class VideoStreamValidation(
    private val videoStreamSettingsRepository: VideoStreamSettingsRepository
) {
    fun get(unitId: Long) = call { videoStreamSettingsRepository.getStreamsSettings(unitId) }
}
