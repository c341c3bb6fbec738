/*
 * Reads a resource search answer and keeps the notification templates that watch one unit, or
 * returns the server's error instead when the answer carries one.
 */
package notification

import com.google.gson.JsonObject
import com.jalberix.bravaro.remote.model.NotificationTemplate
import json.JsonBodyParser
import json.getJsonArray
import json.getJsonObject
import json.getLong
import network.ErrorParser
import network.Result
import okhttp3.Response

object NotificationTemplateParser {
    /**
     * The notifications of the found resources (`items[].notifications`, by id) that watch unit
     * [unitId] (their `units` hold it).
     */
    fun parseNotificationTemplates(unitId: Long, response: Response): Result<List<NotificationTemplate>> {
        val json = response.body?.let { JsonBodyParser.parseBody(it) }
        // An error answer stops here, before any item is read.
        ErrorParser.parseError(json)?.let { return Result(it) }
        val templates = mutableListOf<NotificationTemplate>()
        (json as? JsonObject)?.getJsonArray("items")?.forEach { element ->
            val resource = element.asJsonObject
            // The notifications object is keyed by id; the keys are ignored, and each template's
            // own id field is used instead.
            resource.getJsonObject("notifications")?.entrySet()?.forEach { (_, value) ->
                val notification = value.asJsonObject
                // A template without a units array, or whose units lack unitId, is skipped; for
                // example, units [3, 7] match unitId 7.
                if (notification.getJsonArray("units")?.any { it.asLong == unitId } == true) {
                    templates += NotificationTemplate(
                        notification.getLong("id"),
                        JsonBodyParser.getValue(notification, "name") { it.asString },
                        resource.getLong("id"),
                    )
                }
            }
        }
        // An answer with no items gives an empty list, not an error.
        return Result(templates)
    }
}
