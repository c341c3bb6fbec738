/*
 * Reads one file's camera settings straight from the stream settings repository, with no call
 * wrapper. The result is non-null, as the declared type requires.
 */
package app.usecase.video

import app.repository.VideoStreamSettingsRepository
import com.jalberix.bravaro.domain.entities.video.UnitStreamsSettings

/** Which cameras show for one of a unit's video files, keyed by the file's timestamp. */
class VideoStreamUseCase(private val videoStreamSettingsRepository: VideoStreamSettingsRepository) {
    fun get(unitId: Long, fileTimestamp: String): UnitStreamsSettings =
        videoStreamSettingsRepository.getStreamsSettingsForChannel(unitId, fileTimestamp)
}
