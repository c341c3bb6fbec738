/*
 * getValue is the base: a missing key and a JSON null both give null before read runs. getInt and
 * the getJsonArray and getJsonObject extensions build on it; the two extensions also give null for
 * a value of another kind. getLong reads directly and throws on a missing key.
 */
package json

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.ResponseBody

/** Reads response bodies as JSON, and values out of JSON objects. */
object JsonBodyParser {
    /** The body as JSON (this reads and closes it); an empty body gives null. */
    fun parseBody(body: ResponseBody): JsonElement? =
        body.string().takeIf { it.isNotBlank() }?.let { JsonParser.parseString(it) }

    /** The value under [key] through [read], or null when the key is missing or JSON null. */
    fun <T> getValue(jo: JsonObject, key: String, read: (JsonElement) -> T): T? =
        jo.get(key)?.takeUnless { it.isJsonNull }?.let(read)

    /**
     * A value that is not a number throws from asInt instead of giving null.
     */
    fun getInt(jo: JsonObject, key: String): Int? = getValue(jo, key) { it.asInt }
}

/**
 * For example, {"a": 1} gives null for getJsonArray("a").
 */
fun JsonObject.getJsonArray(key: String): JsonArray? = JsonBodyParser.getValue(this, key) { it as? JsonArray }

fun JsonObject.getJsonObject(key: String): JsonObject? = JsonBodyParser.getValue(this, key) { it as? JsonObject }

/** The number under [key]; a missing key throws. */
fun JsonObject.getLong(key: String): Long = get(key).asLong
