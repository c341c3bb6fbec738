/*
 * Keeps the video stream settings repository it is constructed with, privately.
 */
package app.usecase

import app.repository.VideoStreamSettingsRepository

class StreamSessionUseCase(
    private val videoStreamSettingsRepository: VideoStreamSettingsRepository
)
