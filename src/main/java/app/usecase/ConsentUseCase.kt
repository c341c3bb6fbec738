/*
 * Holds the analytics tracker and preference store it is built with.
 */
package app.usecase

import app.repository.AnalyticsTracker
import app.repository.PreferenceStore

class ConsentUseCase(
    private val analyticsTracker: AnalyticsTracker,
    private val preferenceStore: PreferenceStore
)
