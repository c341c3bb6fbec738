/*
 * Records analytics events under a user id that can be set to null.
 */
package app.repository

import com.jalberix.bravaro.domain.entities.AnalyticsEvent

interface AnalyticsTracker {
    fun clearEvents()
    fun setUserId(userId: String?)
    fun logEvent(event: AnalyticsEvent)
}
