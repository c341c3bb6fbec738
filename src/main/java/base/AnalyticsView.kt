/*
 * Declares two analytics calls: one when a screen is shown, and one for each named event.
 */
package base

/**
 * Analytics calls a presenter takes from its screen.
 */
interface AnalyticsView {
    /**
     * The screen has been shown to the user.
     */
    fun onScreenShown()

    fun trackEvent(name: String)
}
