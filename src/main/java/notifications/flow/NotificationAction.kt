/*
 * Defines the actions a form sends to its view model's dispatch. The interface is open, so actions
 * from other packages implement it too.
 */
package notifications.flow

/** What the user does on a notification form; each form's view model handles them. */
interface NotificationAction {
    /** The user is done with the form: it is checked and, when valid, saved on the server. */
    object NavigateBack : NotificationAction

    data class UpdateName(val name: String) : NotificationAction

    data class InRangeChanged(val inRange: Boolean) : NotificationAction
}
