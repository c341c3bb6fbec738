/*
 * Logs an app_open analytics event as one start step, once per Application creation, through the
 * tracker it is given.
 */
package app.startup

import android.app.Application
import app.repository.AnalyticsTracker
import com.jalberix.bravaro.domain.entities.AnalyticsEvent

/** Tells the analytics that the app has started. */
class AnalyticsInitializer(private val tracker: AnalyticsTracker) : AppInitializer {
    override fun init(application: Application) = tracker.logEvent(AnalyticsEvent("app_open"))
}
