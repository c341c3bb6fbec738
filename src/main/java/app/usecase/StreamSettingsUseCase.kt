/*
 * Holds a private video stream settings repository passed in at construction.
 */
package app.usecase

import app.repository.VideoStreamSettingsRepository

class StreamSettingsUseCase(
    private val videoStreamSettingsRepository: VideoStreamSettingsRepository
)
