/*
 * Saves map settings through the stream settings repository and, for edits, logs map_adjustment
 * events for the layer and zoom buttons.
 */
package app.usecase

import app.repository.AnalyticsTracker
import app.repository.VideoStreamSettingsRepository
import com.jalberix.bravaro.domain.entities.AnalyticsEvent
import id.call

/**
 * Saves map settings: the layer, the feature mask and the zoom buttons ([showZoomButtons]); a null
 * one keeps what is saved. With [isEdit] the change of layer or zoom buttons is reported to
 * analytics.
 */
class StreamAnalyticsUseCase(
    private val videoStreamSettingsRepository: VideoStreamSettingsRepository,
    private val analyticsTracker: AnalyticsTracker
) {
    fun update(layerId: Int? = null, isEdit: Boolean? = null, featureFlags: Int? = null, showZoomButtons: Boolean? = null) = call {
        // Saving comes first and happens on every call; if it throws, no event is logged.
        videoStreamSettingsRepository.saveMapSettings(layerId, featureFlags, showZoomButtons)
        // A null isEdit counts as false, so only an explicit true logs events.
        if (isEdit == true) {
            // For example layerId 3 logs layer_3; a changed feature mask is saved but not logged.
            layerId?.let { analyticsTracker.logEvent(AnalyticsEvent("map_adjustment", "settings_type", "layer_$it")) }
            showZoomButtons?.let {
                analyticsTracker.logEvent(
                    AnalyticsEvent("map_adjustment", "settings_type", if (it) "zoom-buttons_on" else "zoom-buttons_off")
                )
            }
        }
    }
}
