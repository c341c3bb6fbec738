/*
 * Stores only its notification repository; the class declares no methods.
 */
package app.usecase.push

import app.repository.NotificationRepository

class PushMessageViewEvent(private val notificationRepository: NotificationRepository)
