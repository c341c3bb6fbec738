/*
 * Holds the notification repository given at construction; it declares no methods.
 */
package app.usecase.push

import app.repository.NotificationRepository

class NotificationListUseCase(private val notificationRepository: NotificationRepository)
