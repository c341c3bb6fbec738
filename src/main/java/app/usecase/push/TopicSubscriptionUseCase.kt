/*
 * Keeps the notification repository passed in; it defines no operations.
 */
package app.usecase.push

import app.repository.NotificationRepository

class TopicSubscriptionUseCase(private val notificationRepository: NotificationRepository)
