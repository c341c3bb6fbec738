package app.usecase.push

import app.repository.NotificationRepository

class PushTypesUseCase(private val notificationRepository: NotificationRepository)
