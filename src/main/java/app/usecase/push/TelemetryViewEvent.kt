/*
 * Holds a notification repository and an analytics tracker; it declares no methods.
 */
package app.usecase.push

import app.repository.AnalyticsTracker
import app.repository.NotificationRepository

class TelemetryViewEvent(
    private val notificationRepository: NotificationRepository,
    private val analyticsTracker: AnalyticsTracker
)
