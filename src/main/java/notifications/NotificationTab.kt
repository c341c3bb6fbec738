/*
 * Declares the two tabs of the notifications screen, history first.
 */
package notifications

/** The tabs of the notifications screen; the ordinal is the tab's position. */
enum class NotificationTab {
    HISTORY,
    TEMPLATES
}
