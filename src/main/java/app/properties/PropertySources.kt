/*
 * The local source keeps templates and their resource ids as stored objects and pushed messages in
 * a DAO; the remote source talks to the server through api, looking up the account's resources
 * through UnitRemoteSource on each load.
 */
package app.properties

import app.network.ApiClient
import app.network.ApiClient.Companion.params
import app.storage.Storage
import app.units.UnitRemoteSource
import com.google.gson.JsonObject
import com.jalberix.bravaro.data.repository.notification.NotificationData
import com.jalberix.bravaro.domain.entities.NotificationMessage
import com.jalberix.bravaro.domain.entities.NotificationTemplate
import datatypes.DataType
import notifications.NotificationMessageDao

/** The notification templates as last loaded, and the notifications pushed to this device (in the database). */
class PropertyLocalSource(val storage: Storage) {
    val messages = NotificationMessageDao(storage.db)

    /**
     * No backing field: each read and write goes to storage, so the list is never held in memory
     * here.
     */
    var templates: List<NotificationTemplate>
        get() = storage.getObject("notification_templates") ?: emptyList()
        set(value) = storage.put("notification_templates", value)

    /** The resource of each template, by template id. */
    var resourceIds: Map<Long, Long>
        get() = storage.getObject("notification_resources") ?: emptyMap()
        set(value) = storage.put("notification_resources", value)
}

/**
 * The notifications of the account's resources on the server: read with the resources'
 * notification flag, created, updated and deleted through resource/update_notification; and the
 * history of the notifications the account received, newest first.
 */
class PropertyRemoteSource(val api: ApiClient) {

    fun load(): List<NotificationData> {
        val units = UnitRemoteSource(api)
        // One search for the resources, then one notification request per resource, flattened in
        // resource order.
        return units.search(DataType.AVL_RESOURCE, UnitRemoteSource.BASE).flatMap { units.getNotifications(it.get("id").asLong, api.sid) }
    }

    /** The resource new notifications go to: the first of the account's. */
    fun defaultResourceId(): Long = UnitRemoteSource(api).search(DataType.AVL_RESOURCE, UnitRemoteSource.BASE).first().get("id").asLong

    /** Creates (id 0), updates or deletes ([callMode]) a notification; answers its id. */
    fun update(n: NotificationData, callMode: String): Long {
        // The trigger travels as "trg", holding the control type and its parameters.
        val request = params(
            "itemId" to n.resourceId, "id" to n.id, "callMode" to callMode, "n" to n.name, "txt" to n.text, "fl" to n.flags,
            "un" to n.unitIds, "act" to n.actions, "trg" to mapOf("t" to n.controlType, "p" to n.controlParameters)
        )
        // The id is read from the answer for every call mode, delete included.
        return (api.call("resource/update_notification", request) as JsonObject).get("id").asLong
    }

    /** [count] received notifications (0: all) from index [from], of the notification [name] alone when given. */
    fun history(name: String?, from: Int, count: Int): List<NotificationMessage> =
        (api.call("resource/get_notification_history", params("name" to name, "from" to from, "count" to count)) as JsonObject)
            .getAsJsonArray("messages").map { it.asJsonObject }.map {
                // The messages array is mapped in the server's order; each entry must hold all six
                // fields.
                NotificationMessage(it["id"].asString, it["name"].asString, it["unitId"].asLong, it["text"].asString, it["time"].asLong, it["read"].asBoolean)
            }

    fun deleteHistory(ids: List<String>) {
        // All ids go in a single call.
        api.call("resource/delete_notification_history", params("ids" to ids))
    }
}
