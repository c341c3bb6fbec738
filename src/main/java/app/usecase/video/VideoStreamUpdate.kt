/*
 * Writes one file's camera settings straight to the stream settings repository, with no call
 * wrapper, so the write happens when save is invoked.
 */
package app.usecase.video

import app.repository.VideoStreamSettingsRepository
import com.jalberix.bravaro.domain.entities.video.UnitStreamsSettings

/** Saves which cameras show for one of a unit's video files, keyed by the file's timestamp. */
class VideoStreamUpdate(private val videoStreamSettingsRepository: VideoStreamSettingsRepository) {
    fun save(unitId: Long, fileTimestamp: String, settings: UnitStreamsSettings) =
        videoStreamSettingsRepository.saveChannelSettings(unitId, fileTimestamp, settings)
}
