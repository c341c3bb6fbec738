/*
 * Reads notification history from the repository and deletes entries, each operation wrapped in
 * call. The preference and settings stores are held but not read by these methods.
 */
package app.usecase.push

import app.repository.NotificationRepository
import app.repository.PreferenceStore
import app.repository.UserSettingsStore
import id.call

/**
 * The history of the notifications the account received, and its deletion. A message's type is
 * the name of the notification that sent it.
 */
class PushSubscriptionUseCase(
    private val preferenceStore: PreferenceStore,
    private val sessionStore: UserSettingsStore,
    private val notificationRepository: NotificationRepository
) {
    /** The whole history (its first page), or the messages of the notification [name] alone. */
    fun history(name: String?) = call {
        // A null name and an empty name both read page 0 of the whole history, so only that first
        // page comes back.
        if (name.isNullOrEmpty()) notificationRepository.getNotificationsPage("", 0)
        else notificationRepository.getNotificationsByType(name)
    }

    /**
     * Deletes one id at a time, in list order. If a deletion throws, the ids after it are not
     * deleted.
     */
    fun delete(ids: List<String>) = call { ids.forEach { notificationRepository.deleteNotification(it) } }
}
