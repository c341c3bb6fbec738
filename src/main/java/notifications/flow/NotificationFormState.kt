/*
 * One immutable snapshot shared by all notification forms. View models replace it through copy on
 * each change, and the composables read it. Each input has an error flag next to it. The flag is
 * cleared when that input is edited and set when the form is checked.
 */
package notifications.flow

import creation.NotificationProcessingStatus
import geofence.GeoFenceSelectionModel
import model.UnitItem

/**
 * What a notification form shows. Every form has a name and units; the geofence form adds
 * geofences, the speed form a range, and the parameter form a parameter, a range and a trigger.
 * Bounds are kept as typed, so partial input survives until the form is checked.
 */
data class NotificationFormState(
    val title: String = "",
    val name: String = "",
    val nameError: Boolean = false,
    val units: List<UnitItem> = emptyList(),
    val isUnitsEnabled: Boolean = true,
    val isUnitsError: Boolean = false,
    val geoFences: List<GeoFenceSelectionModel.GeoFence> = emptyList(),
    val isGeoFencesError: Boolean = false,
    val selectedParameter: String = "",
    val isParameterError: Boolean = false,
    val lowLimit: String = "",
    val isLowLimitError: Boolean = false,
    val highLimit: String = "",
    val isHighLimitError: Boolean = false,
    val triggerInRange: Boolean = true,
    val inRange: Boolean = false,
    val isLoading: Boolean = false,
    val notificationProcessingStatus: NotificationProcessingStatus? = null
) {
    /** Repeating while in range only makes sense for the "in range" trigger. */
    val isInRangeEnabled: Boolean get() = triggerInRange

    /**
     * True when any field's error flag is set; save reads this after the checks to decide whether
     * to stop before sending.
     */
    val hasErrors: Boolean
        get() = nameError || isUnitsError || isGeoFencesError || isParameterError ||
            isLowLimitError || isHighLimitError
}
