/*
 * Holds the notification repository it is built with; it has no operations.
 */
package app.usecase.push

import app.repository.NotificationRepository

class PushMessageUseCase(private val notificationRepository: NotificationRepository)
