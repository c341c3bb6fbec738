/*
 * Converts between a speed notification's control JSON and its form. fromTemplate fills the two
 * limit texts from the stored bounds. check adds a non-negative rule for the lower bound on top of
 * the shared range check. controlParameters parses both texts back into the JSON.
 */
package app.ui.notifications.speed

import android.app.Application
import app.usecase.DateRangeUseCase
import app.usecase.StreamSettingsUseCase
import app.usecase.push.PushTypesUseCase
import app.usecase.push.TelemetryViewEvent
import app.usecase.push.TopicSubscriptionUseCase
import com.jalberix.bravaro.domain.entities.NotificationTemplate
import notifications.flow.NotificationFormState
import notifications.flow.NotificationFormViewModel
import notifications.flow.controlJson
import notifications.flow.toLimitText

/**
 * The speed form: the notification fires when a unit's speed leaves the range from the lower to
 * the upper bound, kept as "min_speed" and "max_speed" in the control JSON.
 */
class SpeedNotificationViewModel(
    application: Application,
    pushTypesUseCase: PushTypesUseCase,
    streamSettingsUseCase: StreamSettingsUseCase,
    telemetryViewEvent: TelemetryViewEvent,
    topicSubscriptionUseCase: TopicSubscriptionUseCase,
    dateRangeUseCase: DateRangeUseCase
) : NotificationFormViewModel(application, pushTypesUseCase) {

    /**
     * A key missing from the JSON falls back to its default, so a template without either key
     * shows 0.0 to 90.0, each formatted by toLimitText.
     */
    override fun fromTemplate(template: NotificationTemplate, state: NotificationFormState): NotificationFormState {
        val json = controlJson(template.controlParameters)
        return state.copy(
            lowLimit = (json.get(MIN)?.asDouble ?: DEFAULT_MIN).toLimitText(),
            highLimit = (json.get(MAX)?.asDouble ?: DEFAULT_MAX).toLimitText()
        )
    }

    override fun check(state: NotificationFormState): NotificationFormState {
        val checked = checkRange(state)
        // The flag is ORed with checkRange's result, so it can only be added and never cleared.
        // For example, low "-5" with high "60" gives true, and a range error already set stays
        // set.
        return checked.copy(isLowLimitError = checked.isLowLimitError || state.lowLimit.trim().toDouble() < 0)
    }

    override fun controlParameters(state: NotificationFormState, existing: String): String {
        // Builds on the object parsed from existing, so its other properties are kept and only the
        // two speed keys are set or replaced.
        val json = controlJson(existing)
        json.addProperty(MIN, state.lowLimit.trim().toDouble())
        json.addProperty(MAX, state.highLimit.trim().toDouble())
        return json.toString()
    }

    private companion object {
        const val MIN = "min_speed"
        const val MAX = "max_speed"
        const val DEFAULT_MIN = 0.0
        const val DEFAULT_MAX = 90.0
    }
}
