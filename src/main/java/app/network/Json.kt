/*
 * Null-tolerant readers for Gson answers. The field getters yield null instead of throwing for
 * absent, null or non-primitive values, and the list readers accept both an array and an object
 * keyed by id.
 */
package app.network

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

/** Values of an answer's objects; an absent or null value reads as null. */
fun JsonObject.value(key: String): JsonElement? = get(key)?.takeIf { it.isJsonPrimitive }

fun JsonObject.string(key: String): String? = value(key)?.asString
/**
 * Numbers are read through double and truncated, so 12.9 reads as 12.
 */
fun JsonObject.long(key: String): Long? = value(key)?.asDouble?.toLong()
fun JsonObject.double(key: String): Double? = value(key)?.asDouble

/** The objects under [key]: an array's, or those of an object keyed by id. */
fun JsonObject.objects(key: String): List<JsonObject> = when (val e = get(key)) {
    is JsonArray -> e.mapNotNull { it as? JsonObject }
    is JsonObject -> e.entrySet().mapNotNull { it.value as? JsonObject }
    else -> emptyList()
}

/** The items of a core/search_items answer. */
fun JsonElement.items(): List<JsonObject> = asJsonObject.objects("items")
