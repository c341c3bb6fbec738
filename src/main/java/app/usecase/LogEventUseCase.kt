/*
 * Sends one analytics event to the tracker inside a call run, under either of two method names
 * that do the same work.
 */
package app.usecase

import app.repository.AnalyticsTracker
import com.jalberix.bravaro.domain.entities.AnalyticsEvent
import id.call

/** Posts analytics events to the tracker; execute and post are the same run. */
class LogEventUseCase(private val analyticsTracker: AnalyticsTracker) {
    fun execute(event: AnalyticsEvent) = call { analyticsTracker.logEvent(event) }

    fun post(event: AnalyticsEvent) = execute(event)
}
