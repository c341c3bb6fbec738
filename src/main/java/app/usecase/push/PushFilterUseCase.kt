/*
 * Keeps the notification repository passed in; it declares no methods.
 */
package app.usecase.push

import app.repository.NotificationRepository

class PushFilterUseCase(private val notificationRepository: NotificationRepository)
