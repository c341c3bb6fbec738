package app.usecase.push

import app.repository.NotificationRepository
import com.jalberix.bravaro.domain.entities.NotificationTemplate
import id.call

/** The account's notification templates on the server: read, created, updated and deleted. */
class PushTypesUseCase(private val notificationRepository: NotificationRepository) {
    fun templates() = call { notificationRepository.getTemplates() }

    fun create(template: NotificationTemplate) = call { notificationRepository.insertTemplate(template) }

    fun update(template: NotificationTemplate) = call { notificationRepository.saveTemplate(template) }

    fun delete(templates: List<NotificationTemplate>) =
        call { templates.forEach { notificationRepository.removeTemplate(it) } }
}
