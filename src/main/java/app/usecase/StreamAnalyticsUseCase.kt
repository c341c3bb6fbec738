package app.usecase

import app.repository.AnalyticsTracker
import app.repository.VideoStreamSettingsRepository

class StreamAnalyticsUseCase(
    private val videoStreamSettingsRepository: VideoStreamSettingsRepository,
    private val analyticsTracker: AnalyticsTracker
)
