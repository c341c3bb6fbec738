package notifications.paraminmessage

import notifications.flow.NotificationAction

/** The text typed as the lower bound of the range. */
internal data class LowLimitChanged(val lowLimit: String) : NotificationAction

/** The text typed as the upper bound of the range. */
internal data class HighLimitChanged(val highLimit: String) : NotificationAction
