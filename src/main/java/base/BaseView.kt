/*
 * Optional view callbacks with empty defaults, so a screen overrides only the map and refresh
 * signals it reacts to.
 */
package base

/**
 * The view side of a screen. A parent screen forwards these calls to the child screen on top of
 * its stack; a screen that has no use for one leaves it as it is.
 */
interface BaseView {
    fun onMapVisibilityChanged(visible: Boolean) {}

    fun setRefreshing(refreshing: Boolean) {}

    fun setMapEnabled(mapEnabled: Boolean) {}
}
