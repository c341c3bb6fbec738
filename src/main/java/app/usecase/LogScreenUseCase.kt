/*
 * Turns a screen name into a screen_view analytics event, with the name under the screen key, and
 * logs it inside a call run.
 */
package app.usecase

import app.repository.AnalyticsTracker
import com.jalberix.bravaro.domain.entities.AnalyticsEvent
import id.call

/** Logs that a screen was shown. */
class LogScreenUseCase(private val analyticsTracker: AnalyticsTracker) {
    fun execute(screenName: String) = call { analyticsTracker.logEvent(AnalyticsEvent("screen_view", "screen", screenName)) }
}
