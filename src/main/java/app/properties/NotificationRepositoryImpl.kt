/*
 * Templates change on the server first and are then mirrored in the local source, whose
 * resourceIds tells toData which resource each template belongs to. Name lookups use the local
 * copy, loading from the server only when it is empty. Read marks touch only the local database;
 * history paging and deletion go to the server.
 */
package app.properties

import android.media.RingtoneManager
import app.executor.ThreadExecutor
import app.prefs.Preferences
import app.repository.NotificationRepository
import app.settings.AppSettings
import app.units.UnitRemoteSource
import buildinfo.AppInfo
import com.jalberix.bravaro.data.repository.notification.NotificationData
import com.jalberix.bravaro.domain.entities.NotificationMessage
import com.jalberix.bravaro.domain.entities.NotificationTemplate
import java.util.UUID

/**
 * The notification templates (the resource's notifications on the server, kept locally as last
 * loaded) and the history of received notifications (on the server, PAGE_SIZE to a page, newest
 * first; those pushed to this device are kept in the database). A template whose flags have bit 1
 * (OFF) set is switched off; bit 0 is the "repeat while in range" switch of the parameter form.
 */
class NotificationRepositoryImpl(
    private val remote: PropertyRemoteSource,
    private val units: UnitRemoteSource,
    private val settings: AppSettings,
    private val preferences: Preferences,
    private val local: PropertyLocalSource,
    threadExecutor: ThreadExecutor
) : NotificationRepository {

    // Templates
    override fun getTemplates(): List<NotificationTemplate> = remote.load().also { loaded ->
        local.resourceIds = loaded.associate { it.id to it.resourceId }
    }.map { it.toDomain() }.also { local.templates = it }
    /**
     * A name lookup loads from the server only when no templates are cached; templates without a
     * name are left out.
     */
    override fun getTemplateNames(): List<String> = local.templates.ifEmpty { getTemplates() }.mapNotNull { it.name }
    override fun resetTemplates() { getTemplates() }
    override fun clearTemplates() { local.templates = emptyList() }
    override fun replaceTemplates(templates: List<NotificationTemplate>) { local.templates = templates }

    /** Creates the template when it is new (id 0), else updates it. */
    override fun saveTemplate(template: NotificationTemplate) {
        if (template.id == 0L) insertTemplate(template) else update(template, "update")
    }

    override fun insertTemplate(template: NotificationTemplate) {
        val data = template.toData()
        // The template goes out with id 0 and a resource from toData, the first resource unless
        // resourceIds has an entry for 0; the server's new id is then used for both local records,
        // so later updates reach the same resource.
        val id = remote.update(data, "create")
        local.resourceIds = local.resourceIds + (id to data.resourceId)
        local.templates = local.templates + template.copy(id = id)
    }

    override fun removeTemplate(template: NotificationTemplate) {
        // The server delete comes first; if it throws, the local list stays as it was.
        remote.update(template.toData(), "delete")
        local.templates = local.templates.filter { it.id != template.id }
    }

    override fun deleteTemplate(name: String) {
        // Every template with that name is removed, one server call each.
        local.templates.ifEmpty { getTemplates() }.filter { it.name == name }.forEach(::removeTemplate)
    }

    /** Switches the template on or off; answers it as saved. */
    override fun applyTemplate(template: NotificationTemplate, enabled: Boolean): NotificationTemplate =
        template.copy(flags = if (enabled) template.flags and OFF.inv() else template.flags or OFF).also { update(it, "update") }

    /** A new template named [template] with the text [message], of the kind [type], for every unit. */
    override fun createNotification(template: String, message: String, type: String) = insertTemplate(
        NotificationTemplate(0, template, message, 0, units.getUnits(units.api.sid).map { it.id }, emptyList(), type, "", 0)
    )

    /**
     * Each same-named template gets the new text and control type through saveTemplate, so one
     * still holding id 0 would be created instead of updated.
     */
    override fun updateTemplateFields(template: String, message: String, type: String) {
        local.templates.ifEmpty { getTemplates() }.filter { it.name == template }.forEach { saveTemplate(it.copy(text = message, controlType = type)) }
    }

    private fun update(template: NotificationTemplate, callMode: String) {
        // The server is updated first; the local copy is then replaced by id, and a template not
        // in the local list is not added.
        remote.update(template.toData(), callMode)
        local.templates = local.templates.map { if (it.id == template.id) template else it }
    }

    /**
     * Ids with no matching unit are left out; a unit without a name maps to an empty string.
     */
    override fun getUnitNames(ids: List<Long>): Map<Long, String> =
        units.getUnits(units.api.sid).filter { it.id in ids }.associate { it.id to it.name.orEmpty() }

    // History
    override fun getNotificationsByType(type: String) = remote.history(type, 0, 0)
    /**
     * Example: page 2 asks for 20 entries from index 40; getNotificationsPage sends the same
     * request.
     */
    override fun getNotificationsByTypePage(type: String, page: Int) = remote.history(type, page * PAGE_SIZE, PAGE_SIZE)

    /** A page of the history; an empty [type] means every type. */
    override fun getNotificationsPage(type: String, page: Int) = remote.history(type, page * PAGE_SIZE, PAGE_SIZE)

    /** The newest notifications, at most [limit] (all when null). */
    override fun getNotificationsByUnit(limit: Int?) = remote.history(null, 0, limit ?: 0)

    /**
     * Read marks change only the local database of pushed notifications, while deleteNotification
     * acts only on the server history.
     */
    override fun markAllRead(ids: List<Pair<Long, Long>>) = local.messages.setRead(ids, true)
    override fun markAsUnread(ids: List<Pair<Long, Long>>) = local.messages.setRead(ids, false)
    override fun markTypeRead(type: String, ids: List<Pair<Long, Long>>) = local.messages.setRead(ids, true, type)
    override fun deleteNotification(id: String) = remote.deleteHistory(listOf(id))
    override fun updateNotification(notification: NotificationMessage) = local.messages.update(notification)

    /** Keeps a received notification: its text, and the unit named [title] (0 when none is) and its kind. */
    override fun saveNotificationFields(messageText: String, title: String?, type: String?) {
        val time = System.currentTimeMillis() / 1000
        // unitId is 0 when title is null or no unit has that name, and the first match when
        // several do; a null type is kept as an empty string.
        val unitId = title?.let { name -> units.getUnits(units.api.sid).firstOrNull { it.name == name }?.id } ?: 0
        // Each kept message gets a random UUID as its id and starts unread.
        local.messages.insert(settings.getUserId(), AppInfo.getAppId().hashCode(),
            NotificationMessage(UUID.randomUUID().toString(), type.orEmpty(), unitId, messageText, time, false))
    }

    // Settings
    override fun setNotificationsEnabled(enabled: Boolean) = settings.setNotifications(enabled)
    /**
     * Allowed only when both the notifications setting and push are on.
     */
    override fun isNotificationsAllowed(): Boolean = settings.isNotificationsEnabled() && settings.isPushEnabled()

    /** The titles of the device's notification sounds. */
    override fun getNotificationSounds(): List<String> =
        RingtoneManager(preferences.storage.context).apply { setType(RingtoneManager.TYPE_NOTIFICATION) }.cursor.use { c ->
            generateSequence { if (c.moveToNext()) c.getString(RingtoneManager.TITLE_COLUMN_INDEX) else null }.toList()
        }

    private fun NotificationData.toDomain() =
        NotificationTemplate(id, name, text, flags, unitIds, actions, controlType, controlParameters, 0)

    /**
     * A template with no recorded resource, such as a new one, goes to the account's first
     * resource.
     */
    private fun NotificationTemplate.toData() = NotificationData(id, local.resourceIds[id] ?: remote.defaultResourceId(),
        name, text, flags, items, actions, controlType, controlParameters)

    companion object {
        const val PAGE_SIZE = 20
        // Example: flags 3 switched off stays 3 (3 or 2), switched on becomes 1 (3 and not 2); bit
        // 0 is never touched.
        private const val OFF = 0x2
    }
}
