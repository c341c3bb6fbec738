/*
 * Holds the notification repository passed to it; it defines nothing else.
 */
package app.usecase.push

import app.repository.NotificationRepository

class PushNotificationUseCase(private val notificationRepository: NotificationRepository)
