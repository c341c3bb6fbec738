/*
 * Only stores the notification repository it receives; it has no methods.
 */
package app.usecase.push

import app.repository.NotificationRepository

class PushCountUseCase(private val notificationRepository: NotificationRepository)
