/*
 * Hands each template read or change straight to the notification repository, one call wrapper per
 * operation, with no logic added.
 */
package app.usecase.push

import app.repository.NotificationRepository
import com.jalberix.bravaro.domain.entities.NotificationTemplate
import id.call

/** The account's notification templates on the server: read, created, updated and deleted; their units' names. */
class PushTypesUseCase(private val notificationRepository: NotificationRepository) {
    fun templates() = call { notificationRepository.getTemplates() }

    fun create(template: NotificationTemplate) = call { notificationRepository.insertTemplate(template) }

    fun update(template: NotificationTemplate) = call { notificationRepository.saveTemplate(template) }

    fun unitNames(ids: List<Long>) = call { notificationRepository.getUnitNames(ids) }

    /**
     * Removes the templates one by one. An exception ends the loop, so the templates after it stay
     * on the server.
     */
    fun delete(templates: List<NotificationTemplate>) =
        call { templates.forEach { notificationRepository.removeTemplate(it) } }
}
