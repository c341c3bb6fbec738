/*
 * Keeps the notification repository passed to it as a private property.
 */
package app.usecase

import app.repository.NotificationRepository

class ItemSelection(private val notificationRepository: NotificationRepository)
