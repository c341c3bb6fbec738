/*
 * Stores the notification repository it is built with; it has no methods.
 */
package app.usecase.push

import app.repository.NotificationRepository

class PushSoundUseCase(private val notificationRepository: NotificationRepository)
