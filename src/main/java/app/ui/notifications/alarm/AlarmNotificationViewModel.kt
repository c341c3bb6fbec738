package app.ui.notifications.alarm

import android.app.Application
import app.usecase.StreamSettingsUseCase
import app.usecase.push.PushTypesUseCase
import app.usecase.push.TelemetryViewEvent
import app.usecase.push.TopicSubscriptionUseCase
import notifications.flow.NotificationFormViewModel

/** The alarm (SOS) form: a name and units; an alarm has no control parameters of its own. */
class AlarmNotificationViewModel(
    application: Application,
    pushTypesUseCase: PushTypesUseCase,
    streamSettingsUseCase: StreamSettingsUseCase,
    telemetryViewEvent: TelemetryViewEvent,
    topicSubscriptionUseCase: TopicSubscriptionUseCase
) : NotificationFormViewModel(application, pushTypesUseCase)
