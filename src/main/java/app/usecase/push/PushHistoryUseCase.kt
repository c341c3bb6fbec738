/*
 * Carries a notification repository from construction; no methods are defined.
 */
package app.usecase.push

import app.repository.NotificationRepository

class PushHistoryUseCase(private val notificationRepository: NotificationRepository)
