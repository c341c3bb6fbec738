/*
 * Two outcomes only, with no detail about why saving failed.
 */
package creation

/** How saving a notification template on the server ended. */
enum class NotificationProcessingStatus {
    SUCCESS,
    FAILURE
}
