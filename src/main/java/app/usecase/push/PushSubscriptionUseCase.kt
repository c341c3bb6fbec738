package app.usecase.push

import app.repository.NotificationRepository
import app.repository.PreferenceStore
import app.repository.UserSettingsStore

class PushSubscriptionUseCase(
    private val preferenceStore: PreferenceStore,
    private val sessionStore: UserSettingsStore,
    private val notificationRepository: NotificationRepository
)
