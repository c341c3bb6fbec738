/*
 * Keeps its constructor's notification repository; it has no operations of its own.
 */
package app.usecase.push

import app.repository.NotificationRepository

class PushReadUseCase(private val notificationRepository: NotificationRepository)
