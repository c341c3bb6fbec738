/*
 * Holds a notification repository from construction; it declares no methods.
 */
package app.usecase.push

import app.repository.NotificationRepository

class PushServiceUseCase(private val notificationRepository: NotificationRepository)
