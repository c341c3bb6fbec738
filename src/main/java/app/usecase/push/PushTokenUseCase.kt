/*
 * Holds the notification repository it is given; no methods are declared.
 */
package app.usecase.push

import app.repository.NotificationRepository

class PushTokenUseCase(private val notificationRepository: NotificationRepository)
