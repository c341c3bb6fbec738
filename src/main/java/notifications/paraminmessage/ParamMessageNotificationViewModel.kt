/*
 * Plugs the "parameter in message" fields into the base form. fromTemplate reads them from the
 * control JSON and flags, check validates them, and controlParameters and flags write them back on
 * save. Bounds are written as the trimmed text the user typed, not as parsed numbers.
 */
package notifications.paraminmessage

import android.app.Application
import app.usecase.StreamSettingsUseCase
import app.usecase.push.PushTypesUseCase
import app.usecase.push.TelemetryViewEvent
import app.usecase.push.TopicSubscriptionUseCase
import com.jalberix.bravaro.domain.entities.NotificationTemplate
import notifications.flow.NotificationFormState
import notifications.flow.NotificationFormViewModel
import notifications.flow.toLimitText

/**
 * The "parameter in message" form: a parameter of the units' messages, a range and whether the
 * notification fires in or out of it, kept in the template's control JSON. The "repeat while in
 * range" switch is the template's flag [FLAG_REPEAT].
 */
class ParamMessageNotificationViewModel(
    application: Application,
    pushTypesUseCase: PushTypesUseCase,
    streamSettingsUseCase: StreamSettingsUseCase,
    telemetryViewEvent: TelemetryViewEvent,
    topicSubscriptionUseCase: TopicSubscriptionUseCase
) : NotificationFormViewModel(application, pushTypesUseCase) {

    /** The parameter chosen in the picker. */
    fun updateParamMessage(paramMessage: String) = update { copy(selectedParameter = paramMessage, isParameterError = false) }

    override fun fromTemplate(template: NotificationTemplate, state: NotificationFormState): NotificationFormState {
        // Bounds come back as numbers and are shown through toLimitText, so 5.0 appears as "5" and
        // 5.5 as "5.5".
        val params = parseJsonParams(template.controlParameters)
        return state.copy(
            selectedParameter = params.selectedParameter,
            lowLimit = params.lowLimit.toLimitText(),
            highLimit = params.highLimit.toLimitText(),
            triggerInRange = params.triggerInRange,
            inRange = template.flags and FLAG_REPEAT != 0
        )
    }

    /**
     * Adds range errors from checkRange and a parameter error when no parameter is selected. The
     * name and units errors are already in the incoming state.
     */
    override fun check(state: NotificationFormState) =
        checkRange(state).copy(isParameterError = state.selectedParameter.isEmpty())

    override fun controlParameters(state: NotificationFormState, existing: String) = buildJsonParams(
        existing, state.triggerInRange, state.selectedParameter, state.lowLimit.trim(), state.highLimit.trim()
    )

    /**
     * Sets or clears only the FLAG_REPEAT bit and keeps the others. For example, existing 0b110
     * becomes 0b111 with inRange on and stays 0b110 with it off.
     */
    override fun flags(state: NotificationFormState, existing: Int) =
        if (state.inRange) existing or FLAG_REPEAT else existing and FLAG_REPEAT.inv()

    companion object {
        const val FLAG_REPEAT = 0x1
    }
}
