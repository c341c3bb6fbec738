package app.ui.notifications.settings

import android.app.Application
import android.content.res.Resources
import app.executor.PostExecutionThread
import app.repository.UserSettingsStore
import app.usecase.AnalyticsHelper
import app.usecase.AudioViewEvent
import app.usecase.ItemSelection
import app.usecase.LogEventUseCase
import app.usecase.StreamSettingsUseCase
import app.usecase.SyncStatusUseCase
import app.usecase.TimeZoneService
import app.usecase.VideoSyncManager
import app.usecase.message.NoticeViewEvent
import app.usecase.push.DeviceTokenStore
import app.usecase.push.PushFilterUseCase
import app.usecase.push.PushNotificationUseCase
import app.usecase.push.PushSettingsUseCase
import app.usecase.push.PushSubscriptionUseCase
import app.usecase.push.PushTokenUseCase

/** Built by the graph (ScreenComponent) with what it takes; nothing calls it beyond that yet. */
class NotificationSettingsViewModel(
    private val application: Application,
    private val videoSyncManager: VideoSyncManager,
    private val timeZoneService: TimeZoneService,
    private val streamSettingsUseCase: StreamSettingsUseCase,
    private val sessionStore: UserSettingsStore,
    private val noticeViewEvent: NoticeViewEvent,
    private val syncStatusUseCase: SyncStatusUseCase,
    private val analyticsHelper: AnalyticsHelper,
    private val resources: Resources,
    private val postExecutionThread: PostExecutionThread,
    private val logEventUseCase: LogEventUseCase,
    private val pushSubscriptionUseCase: PushSubscriptionUseCase,
    private val deviceTokenStore: DeviceTokenStore,
    private val pushSettingsUseCase: PushSettingsUseCase,
    private val itemSelection: ItemSelection,
    private val audioViewEvent: AudioViewEvent,
    private val pushNotificationUseCase: PushNotificationUseCase,
    private val pushTokenUseCase: PushTokenUseCase,
    private val pushFilterUseCase: PushFilterUseCase
)
