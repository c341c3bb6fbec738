package app.usecase.video

import app.repository.VideoStreamSettingsRepository

class VideoStreamValidation(
    private val videoStreamSettingsRepository: VideoStreamSettingsRepository
)
