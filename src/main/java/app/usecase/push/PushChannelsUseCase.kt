/*
 * Keeps a notification repository from its constructor and defines no operations.
 */
package app.usecase.push

import app.repository.NotificationRepository

class PushChannelsUseCase(private val notificationRepository: NotificationRepository)
