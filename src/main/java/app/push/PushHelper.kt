package app.push

import android.content.Context
import app.repository.NotificationRepository
import app.repository.UserSettingsStore
import app.repository.VideoStreamSettingsRepository

/** Built by the graph (PushServiceComponent) with what it takes; nothing calls it beyond that yet. */
class PushHelper(
    private val context: Context,
    private val sessionStore: UserSettingsStore,
    private val notificationRepository: NotificationRepository,
    private val videoStreamSettingsRepository: VideoStreamSettingsRepository
)
