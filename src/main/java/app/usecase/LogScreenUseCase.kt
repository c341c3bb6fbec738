package app.usecase

import app.repository.AnalyticsTracker

class LogScreenUseCase(private val analyticsTracker: AnalyticsTracker)
