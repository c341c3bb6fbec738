package notifications.paraminmessage

import com.google.gson.JsonObject
import com.google.gson.JsonParser

/*
 * Mapping between the control JSON and [ParamInMessageControlParameters].
 *
 * The JSON shape:
 * ```
 * { "kind": 0, "type": 0|1, "lower_bound": "x", "upper_bound": "y", "param": "Speed", "text_mask": "" }
 * ```
 * `type == 0` means "in range", `type == 1` means "out of range".
 */

/**
 * Parses [jsonParams] into a [ParamInMessageControlParameters]. Without the bound and type
 * fields the defaults are `trigger = true`, `lower = 0.0`, `upper = 100.0`; a bound that is not
 * a number becomes `-1.0` (lower) or `1.0` (upper). A missing `param` gives an empty string.
 */
internal fun parseJsonParams(jsonParams: String?): ParamInMessageControlParameters {
    var triggerInRange = true
    var selectedParameter = ""
    var lowLimit = 0.0
    var highLimit = 100.0

    // An absent string, an empty one and the literal text "null" all leave every field at its
    // default.
    if (!jsonParams.isNullOrEmpty() && jsonParams != "null") {
        val jsonObject = JsonParser.parseString(jsonParams).asJsonObject
        // Bounds and type are read only as a group: if any of the three keys is absent, all three
        // keep their defaults even when the others are present.
        if (jsonObject.has("lower_bound") &&
            jsonObject.has("upper_bound") &&
            jsonObject.has("type")
        ) {
            lowLimit = try {
                // Bounds are read as text and then converted, so "12.5" gives 12.5 and "abc" falls
                // back to -1.0.
                jsonObject.get("lower_bound").asString.toDouble()
            } catch (e: NumberFormatException) {
                -1.0
            }
            highLimit = try {
                jsonObject.get("upper_bound").asString.toDouble()
            } catch (e: NumberFormatException) {
                1.0
            }
            // Only 0 means "in range"; 1 or any other integer is treated as "out of range".
            triggerInRange = jsonObject.get("type").asInt == 0
        }
        if (jsonObject.has("param")) {
            selectedParameter = jsonObject.get("param").asString
        }
    }

    return ParamInMessageControlParameters(triggerInRange, selectedParameter, lowLimit, highLimit)
}

/**
 * Serialises the editable fields back to the control JSON. Fields not exposed by the UI
 * (`kind`, `text_mask`) are preserved verbatim if present, otherwise seeded with defaults.
 */
internal fun buildJsonParams(
    existingJson: String?,
    triggerInRange: Boolean,
    selectedParameter: String,
    lowLimit: String,
    highLimit: String
): String {
    val jsonObject = if (existingJson.isNullOrEmpty() || existingJson == "null") {
        JsonObject()
    } else {
        JsonParser.parseString(existingJson).asJsonObject
    }

    // Bounds are stored as the raw field text, not parsed, because parsing reads them back with
    // asString.
    if (jsonObject.has("lower_bound")) jsonObject.remove("lower_bound")
    jsonObject.addProperty("lower_bound", lowLimit)

    if (jsonObject.has("upper_bound")) jsonObject.remove("upper_bound")
    jsonObject.addProperty("upper_bound", highLimit)

    // An existing kind is left untouched; 0 is only a seed for a new object.
    if (!jsonObject.has("kind")) jsonObject.addProperty("kind", 0)

    if (jsonObject.has("type")) jsonObject.remove("type")
    // This is the inverse of parsing: in range is written as 0 and out of range as 1.
    jsonObject.addProperty("type", if (!triggerInRange) 1 else 0)

    if (!jsonObject.has("text_mask")) jsonObject.addProperty("text_mask", "")

    if (jsonObject.has("param")) jsonObject.remove("param")
    jsonObject.addProperty("param", selectedParameter)

    return jsonObject.toString()
}
