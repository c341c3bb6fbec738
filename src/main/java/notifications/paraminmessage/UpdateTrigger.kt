/*
 * Action carrying the trigger mode chosen on the notification screen.
 */
package notifications.paraminmessage

import notifications.flow.NotificationAction

internal data class UpdateTrigger(val triggerInRange: Boolean) : NotificationAction
