package app.usecase

import app.repository.AnalyticsTracker
import app.repository.VideoStreamSettingsRepository

/**
 * Holds the video stream settings repository and analytics tracker it receives.
 */
class AnalyticsHelper(
    private val videoStreamSettingsRepository: VideoStreamSettingsRepository,
    private val analyticsTracker: AnalyticsTracker
)
