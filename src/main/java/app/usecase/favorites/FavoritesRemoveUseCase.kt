/*
 * Keeps the user settings store and the analytics tracker passed in, both private.
 */
package app.usecase.favorites

import app.repository.AnalyticsTracker
import app.repository.UserSettingsStore

class FavoritesRemoveUseCase(
    private val sessionStore: UserSettingsStore,
    private val analyticsTracker: AnalyticsTracker
)
