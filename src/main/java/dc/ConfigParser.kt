/*
 * Parses JSON text once per call and keeps no state between calls.
 */
package dc

import com.google.gson.JsonElement
import com.google.gson.JsonParser

/** Reads values out of an item's JSON configuration text. */
object ConfigParser {
    /** The value under [key] of the JSON object [json], or null when it is absent, null or [json] is no object. */
    fun getJsonValue(json: String, key: String): JsonElement? = try {
        // For the text {"a":1}, key a yields the element 1. A top-level array, a missing key or
        // {"a":null} yields null.
        JsonParser.parseString(json).takeIf { it.isJsonObject }?.asJsonObject?.get(key)?.takeIf { !it.isJsonNull }
    } catch (e: Exception) {
        // Malformed JSON makes parseString throw; the exception is swallowed and reported as null.
        null
    }
}
