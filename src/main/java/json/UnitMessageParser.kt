/*
 * Builds a UnitMessage from a map of each pair's name to its value, both read as strings.
 */
package json

import app.bravaro.parser.UnitMessage
import com.google.gson.Gson
import com.google.gson.JsonArray

object UnitMessageParser {
    /** A unit's values from an array of `{"name": ..., "value": ...}`. */
    fun parseValues(gson: Gson, array: JsonArray): UnitMessage =
        UnitMessage(array.associate { element ->
            val value = element.asJsonObject
            // When a name repeats, associate keeps the last value.
            value.get("name").asString to value.get("value").asString
        })
}
