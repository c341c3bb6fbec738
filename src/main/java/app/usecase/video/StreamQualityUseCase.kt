/*
 * Holds the stream settings repository from construction; no methods are declared.
 */
package app.usecase.video

import app.repository.VideoStreamSettingsRepository

class StreamQualityUseCase(
    private val videoStreamSettingsRepository: VideoStreamSettingsRepository
)
