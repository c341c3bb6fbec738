/*
 * Only carries the notification repository it receives; it declares no methods.
 */
package app.usecase.push

import app.repository.NotificationRepository

class PushPriorityUseCase(private val notificationRepository: NotificationRepository)
