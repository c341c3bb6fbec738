/*
 * Keeps a notification repository set at construction; it has no methods.
 */
package app.usecase.push

import app.repository.NotificationRepository

class PushMessagesUseCase(private val notificationRepository: NotificationRepository)
