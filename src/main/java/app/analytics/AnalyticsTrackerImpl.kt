/*
 * Keeps every analytics event in memory together with the user id set at the time it was logged,
 * and writes a one-line debug log for it; nothing is sent anywhere. Events logged while the
 * analytics setting is off are dropped at once. A userId set later does not change events already
 * kept.
 */
package app.analytics

import android.content.Context
import android.util.Log
import app.prefs.Preferences
import app.repository.AnalyticsTracker
import app.settings.AppSettings
import com.jalberix.bravaro.domain.entities.AnalyticsEvent

/**
 * Collects the analytics events while analytics are on (there is no analytics service here: each
 * event is logged and kept, with the user it was logged for).
 */
class AnalyticsTrackerImpl(
    context: Context,
    private val settings: AppSettings,
    preferences: Preferences
) : AnalyticsTracker {

    private val kept = mutableListOf<Pair<String?, AnalyticsEvent>>()
    private var userId: String? = null

    /**
     * Answers a copy made under the same lock that logEvent and clearEvents use, so a caller can
     * iterate it while new events arrive.
     */
    val events: List<Pair<String?, AnalyticsEvent>> get() = synchronized(kept) { kept.toList() }

    override fun logEvent(event: AnalyticsEvent) {
        if (!settings.isAnalyticsEnabled()) return
        Log.d("Analytics", "${event.name} ${event.key.orEmpty()}=${event.value.orEmpty()}")
        synchronized(kept) { kept += userId to event }
    }

    override fun setUserId(userId: String?) {
        this.userId = userId
    }

    override fun clearEvents() = synchronized(kept) { kept.clear() }
}
