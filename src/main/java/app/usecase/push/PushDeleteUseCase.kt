/*
 * Holds its notification repository and nothing else; no operations are declared.
 */
package app.usecase.push

import app.repository.NotificationRepository

class PushDeleteUseCase(private val notificationRepository: NotificationRepository)
