/*
 * Declares access to notification messages and templates: paging and filtering messages by type or
 * unit, marking them read or unread, and saving, replacing, resetting and deleting templates. It
 * also exposes the global enable switch and a permission check. Every call returns its result
 * directly rather than suspending.
 */
package app.repository

import com.jalberix.bravaro.domain.entities.NotificationMessage
import com.jalberix.bravaro.domain.entities.NotificationTemplate

interface NotificationRepository {
    fun createNotification(
        template: String,
        message: String,
        type: String
    )
    /**
     * Ids are pairs of Long values, the same form that markAsUnread and markTypeRead take.
     */
    fun markAllRead(ids: List<Pair<Long, Long>>)
    fun getNotificationSounds(): List<String>
    fun getNotificationsPage(type: String, page: Int): List<NotificationMessage>
    fun deleteNotification(id: String)
    fun updateNotification(notification: NotificationMessage)
    fun setNotificationsEnabled(enabled: Boolean)
    fun getNotificationsByType(type: String): List<NotificationMessage>
    fun markAsUnread(ids: List<Pair<Long, Long>>)
    fun saveTemplate(template: NotificationTemplate)
    fun clearTemplates()
    /**
     * Removes a template by name, while removeTemplate takes the whole template.
     */
    fun deleteTemplate(name: String)
    fun getTemplates(): List<NotificationTemplate>
    fun isNotificationsAllowed(): Boolean
    /**
     * Callers get a template back, which can differ from the one passed in.
     */
    fun applyTemplate(template: NotificationTemplate, enabled: Boolean): NotificationTemplate
    fun resetTemplates()
    fun updateTemplateFields(template: String, message: String, type: String)
    fun getTemplateNames(): List<String>
    fun markTypeRead(type: String, ids: List<Pair<Long, Long>>)
    fun getNotificationsByTypePage(type: String, page: Int): List<NotificationMessage>
    fun replaceTemplates(templates: List<NotificationTemplate>)
    fun insertTemplate(template: NotificationTemplate)
    /**
     * limit is nullable, so a call without a limit is allowed.
     */
    fun getNotificationsByUnit(limit: Int?): List<NotificationMessage>
    fun removeTemplate(template: NotificationTemplate)
    /**
     * title and type may be null, but messageText may not.
     */
    fun saveNotificationFields(messageText: String, title: String?, type: String?)
    /** The names of the account's units among [ids], by id: a template keeps only its units' ids. */
    fun getUnitNames(ids: List<Long>): Map<Long, String>
}
