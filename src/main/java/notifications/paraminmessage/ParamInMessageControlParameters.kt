package notifications.paraminmessage

/**
 * Holds the control fields parsed from the notification's control JSON: whether the trigger
 * fires in range, the monitored parameter name, and the lower / upper bounds of the range.
 */
internal data class ParamInMessageControlParameters(
    val triggerInRange: Boolean,
    val selectedParameter: String,
    val lowLimit: Double,
    val highLimit: Double
)
