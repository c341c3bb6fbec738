/*
 * Holds the notification repository it is built with.
 */
package app.usecase

import app.repository.NotificationRepository

class AudioViewEvent(private val notificationRepository: NotificationRepository)
