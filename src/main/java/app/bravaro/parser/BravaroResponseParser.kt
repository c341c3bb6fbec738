/*
 * Turns JSON responses into the app's model objects: item events, unit sensor readings, drivers,
 * geofences and geofence groups, device type names, items, positions, report templates and
 * settings, item counts and profile types. Each function that takes an OkHttp Response follows the
 * same order: read the body with JsonBodyParser, hand the tree to ErrorParser, and return that
 * error as the Result before touching the data. The functions that take a JsonElement return null
 * when their key is missing, and stamp every parsed model with a resource id. No state is shared
 * between calls; each function either makes its own Gson or uses the one passed in.
 */
package app.bravaro.parser

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.jalberix.bravaro.remote.drivers.DriverRemoteData
import com.jalberix.bravaro.remote.item.ItemEventsResponse
import com.jalberix.bravaro.remote.item.ProfileType
import com.jalberix.bravaro.remote.model.GeoFence
import com.jalberix.bravaro.remote.model.GeoFencesGroup
import com.jalberix.bravaro.remote.model.Item
import com.jalberix.bravaro.remote.model.ItemEvent
import com.jalberix.bravaro.remote.model.Position
import com.jalberix.bravaro.remote.model.UnitEvent
import com.jalberix.bravaro.remote.model.reports.ReportSettingsModel
import com.jalberix.bravaro.remote.model.reports.ReportTemplateModel
import okhttp3.Response
import json.ItemFactory
import json.JsonBodyParser
import json.UnitMessageParser
import com.google.gson.reflect.TypeToken
import network.ErrorParser
import network.Result

/**
 * Builds an ItemEventsResponse from the server time "tm", the "events" array and the optional
 * "units_update" map of per-unit messages.
 */
fun parseItemEvents(response: Response): Result<ItemEventsResponse> {
    val gson = Gson()
    val json = response.body?.let { responseBody ->
        JsonBodyParser.parseBody(responseBody)
    }
    // An error object returns early from the enclosing function, so the code below only ever sees
    // a successful payload.
    ErrorParser.parseError(json)?.let { return Result(it) }
    // If json is still null here, the !! throws, and so does asJsonObject when the body is not an
    // object.
    val jsonObject = json!!.asJsonObject
    val timeStamp = jsonObject.get("tm").asLong
    // The TypeToken keeps the List<ItemEvent> element type, which would otherwise be erased and
    // leave Gson unable to build ItemEvent objects.
    val listType = object : TypeToken<List<ItemEvent>>() {}.type
    val events = gson.fromJson<List<ItemEvent>>(
        jsonObject.get("events"),
        listType)
    val unitsMap = mutableMapOf<Long, UnitMessage>()
    // This block is skipped when "units_update" is absent, which leaves an empty map; each key
    // must parse as a Long, e.g. "42" becomes 42L, or toLong throws.
    jsonObject.takeIf { m -> m.has("units_update") }?.let {
        it.get("units_update")
            .asJsonObject
            .entrySet()
            .forEach { (id, value) ->
                unitsMap[id.toLong()] =
                    UnitMessageParser.parseValues(gson,
                        value.asJsonArray
                    )
            }
    }

    return Result(
        ItemEventsResponse(
            timeStamp,
            events,
            UnitValues(unitsMap)
        )
    )
}

/**
 * Returns null when json is not an object or has no "drvrs"; an empty "drvrs" object gives an
 * empty list.
 */
fun parseDrivers(gson: Gson, json: JsonElement?): List<DriverRemoteData>? {
    return (json as? JsonObject)?.takeIf { it.has("drvrs") }?.let { jsonObject ->
        val driversList = mutableListOf<DriverRemoteData>()

        val drivers = jsonObject.asJsonObject.get("drvrs").asJsonObject
        // The map keys are ignored; every driver gets the parent object's "id" as its resource id,
        // so a missing "id" makes get return null and the call throws.
        drivers.entrySet().forEach { entity ->
            driversList += gson.fromJson(entity.value, DriverRemoteData::class.java)
                .apply { setResourceId(jsonObject.asJsonObject.get("id").asLong) }
        }

        return@let driversList
    }
}

/**
 * Flattens the "ignition", "sensors" and "lls" groups into one list of UnitEvent, one event per
 * sensor key, with a display value chosen by the same rules in each group.
 */
fun parseUnitEvents(response: Response): Result<List<UnitEvent>> {
    val json = response.body?.let { responseBody ->
        JsonBodyParser.parseBody(responseBody)
    }
    ErrorParser.parseError(json)?.let { return Result(it) }
    val result = mutableListOf<UnitEvent>()
    if (json!!.isJsonObject) {
        val m = json.asJsonObject
        // At least one group must be a JSON object; otherwise the list stays empty and an empty
        // Result is returned.
        if ((m.has("ignition") && m["ignition"].isJsonObject) ||
            (m.has("sensors") && m["sensors"].isJsonObject) ||
            (m.has("lls") && m["lls"].isJsonObject)) {
            // A missing key makes m[...] null and a non-object throws on asJsonObject; either way
            // the catch turns that group into null so it is skipped.
            val ignition = try { m["ignition"].asJsonObject } catch (e: Exception) { null }
            val sensors = try { m["sensors"].asJsonObject } catch (e: Exception) { null }
            val lls = try { m["lls"].asJsonObject } catch (e: Exception) { null }

            ignition?.apply {
                for ((key, value) in this.entrySet()) {
                    try {
                        var measureValue: String? = null
                        var measureTextValue: String? = null
                        var customValue: String? = null
                        // Each field is read only when the entry is an object and the field is a
                        // primitive, so any other shape leaves that variable null.
                        if (value.isJsonObject && value.asJsonObject.has("value") &&
                            value.asJsonObject["value"].isJsonPrimitive) {
                            measureValue = value.asJsonObject["value"].asString
                        }
                        if (value.isJsonObject && value.asJsonObject.has("text_value") &&
                            value.asJsonObject["text_value"].isJsonPrimitive) {
                            measureTextValue = value.asJsonObject["text_value"].asString
                        }
                        // The display value is format.value, prefixed by a non-empty
                        // format.custom_value; e.g. value "12" with custom_value "A" gives "A
                        // (12)".
                        if (value.isJsonObject && value.asJsonObject.has("format") &&
                            value.asJsonObject["format"].isJsonObject &&
                            value.asJsonObject["format"].asJsonObject.has("value") &&
                            value.asJsonObject["format"].asJsonObject["value"].isJsonPrimitive
                        ) {
                            customValue = value.asJsonObject["format"].asJsonObject["value"].asString
                            if (value.asJsonObject["format"].asJsonObject.has("custom_value") &&
                                value.asJsonObject["format"].asJsonObject["custom_value"].isJsonPrimitive
                            ) {
                                if (value.asJsonObject["format"].asJsonObject["custom_value"].asString.isNotEmpty()) {
                                    customValue =
                                        "${value.asJsonObject["format"].asJsonObject["custom_value"].asString} ($customValue)"
                                }
                            }
                        }
                        when {
                            // Priority: text_value wins, then the formatted value, otherwise
                            // "Unknown".
                            measureTextValue != null ->  result.add(UnitEvent(value = measureTextValue, sensorId = key))
                            customValue != null -> {
                                // This is the same constant as in the lls branch; when the raw
                                // value equals it, "Unknown" is shown instead of the formatted
                                // text. A missing or non-numeric "value" throws here, and that
                                // throw lands in the catch below.
                                if (measureValue!!.toDouble() != -348201.3876) {
                                    result.add(UnitEvent(value = customValue, sensorId = key))
                                } else {
                                    result.add(UnitEvent(value = "Unknown", sensorId = key))
                                }
                            }
                            else -> result.add(UnitEvent(value = "Unknown", sensorId = key))
                        }
                    } catch (e: Exception) {
                        // A failure drops only this sensor's event; the loop goes on with the next
                        // key.
                        e.printStackTrace()
                    }
                }
            }
            // Uses the same selection rules as the ignition group; its events are appended after
            // all ignition events.
            sensors?.apply {
                for ((key, value) in this.entrySet()) {
                    try {
                        var measureValue: String? = null
                        var measureTextValue: String? = null
                        var customValue: String? = null
                        if (value.isJsonObject &&
                            value.asJsonObject.has("value") &&
                            value.asJsonObject["value"].isJsonPrimitive
                        ) {
                            measureValue = value.asJsonObject["value"].asString
                        }
                        if (value.isJsonObject &&
                            value.asJsonObject.has("text_value") &&
                            value.asJsonObject["text_value"].isJsonPrimitive
                        ) {
                            measureTextValue = value.asJsonObject["text_value"].asString
                        }
                        if (value.isJsonObject &&
                            value.asJsonObject.has("format") &&
                            value.asJsonObject["format"].isJsonObject &&
                            value.asJsonObject["format"].asJsonObject.has("value") &&
                            value.asJsonObject["format"].asJsonObject["value"].isJsonPrimitive
                        ) {
                            customValue = value.asJsonObject["format"].asJsonObject["value"].asString
                            if (value.asJsonObject["format"].asJsonObject.has("custom_value") &&
                                value.asJsonObject["format"].asJsonObject["custom_value"].isJsonPrimitive
                            ) {
                                if (value.asJsonObject["format"].asJsonObject["custom_value"].asString.isNotEmpty()) {
                                    customValue =
                                        "${value.asJsonObject["format"].asJsonObject["custom_value"].asString} ($customValue)"
                                }
                            }
                        }
                        when {
                            measureTextValue != null -> result.add(UnitEvent(value = measureTextValue, sensorId = key))
                            customValue != null -> {
                                if (measureValue!!.toDouble() != -348201.3876) {
                                    result.add(UnitEvent(value = customValue, sensorId = key))
                                } else {
                                    result.add(UnitEvent(value = "Unknown", sensorId = key))
                                }
                            }
                            else -> result.add(UnitEvent(value = "Unknown", sensorId = key))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // Uses the same rules again with read-only locals; its events come last in the result.
            lls?.apply {
                for ((key, value) in this.entrySet()) {
                    try {
                        val measureValue = if (value.isJsonObject &&
                            value.asJsonObject.has("value") &&
                            value.asJsonObject["value"].isJsonPrimitive) {
                            value.asJsonObject["value"].asString
                        } else null

                        val measureTextValue = if (value.isJsonObject &&
                            value.asJsonObject.has("text_value") &&
                            value.asJsonObject["text_value"].isJsonPrimitive) {
                            value.asJsonObject["text_value"].asString
                        } else null

                        var customValue: String? = null
                        if (value.isJsonObject &&
                            value.asJsonObject.has("format") &&
                            value.asJsonObject["format"].isJsonObject &&
                            value.asJsonObject["format"].asJsonObject.has("value") &&
                            value.asJsonObject["format"].asJsonObject["value"].isJsonPrimitive
                        ) {
                            customValue = value.asJsonObject["format"].asJsonObject["value"].asString
                            if (value.asJsonObject["format"].asJsonObject.has("custom_value") &&
                                value.asJsonObject["format"].asJsonObject["custom_value"].isJsonPrimitive
                            ) {
                                if (value.asJsonObject["format"].asJsonObject["custom_value"].asString.isNotEmpty()) {
                                    customValue = "${value.asJsonObject["format"].asJsonObject["custom_value"].asString} ($customValue)"
                                }
                            }
                        }

                        when {
                            measureTextValue != null -> {
                                result.add(UnitEvent(value = measureTextValue, sensorId = key))
                            }

                            customValue != null -> {
                                if (measureValue!!.toDouble() != -348201.3876) { // sentinel for an unavailable value
                                    result.add(UnitEvent(value = customValue, sensorId = key))
                                } else {
                                    result.add(UnitEvent(value = "Unknown", sensorId = key))
                                }
                            }

                            else -> result.add(UnitEvent(value = "Unknown", sensorId = key))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }
    // The order is ignition, then sensors, then lls, each in the key order of its JSON object.
    return Result(result)
}

/**
 * The resource id comes from the object's own "id" when present, else from resourceId; when both
 * are missing, the `?: return null` leaves the whole function with null.
 */
fun parseGeoFences(json: JsonElement?, resourceId: Long?): List<GeoFence>? {
    (json as? JsonObject)?.takeIf { it.has("zl") }?.let { jsonObject ->
        val rId = (if (jsonObject.has("id")) jsonObject.asJsonObject.get("id").asJsonPrimitive.asLong else resourceId)
            ?: return null
        val fences = mutableListOf<GeoFence>()
        // The zone map keys are ignored; each value is decoded into a GeoFence and tagged with
        // rId.
        jsonObject.asJsonObject.get("zl").asJsonObject.entrySet().forEach { (_, value) ->
            fences += GsonBuilder()
                .disableHtmlEscaping()
                .create()
                .fromJson(value, GeoFence::class.java)
                .apply { setResourceId(rId) }
        }
        return fences
    }
    // Reached when json is not an object or lacks "zl".
    return null
}

/**
 * Follows the same flow as parseGeoFences, but reads "zg" into GeoFencesGroup objects with the
 * same id fallback and null results.
 */
fun parseGeoFenceGroups(json: JsonElement?, resourceId: Long?): List<GeoFencesGroup>? {
    (json as? JsonObject)?.takeIf { it.has("zg") }?.let { jsonObject ->
        val rId = (if (jsonObject.has("id")) jsonObject.asJsonObject.get("id").asJsonPrimitive.asLong else resourceId)
            ?: return null
        val fenceGroups = mutableListOf<GeoFencesGroup>()
        jsonObject.asJsonObject.get("zg").asJsonObject.entrySet().forEach { (_, value) ->
            fenceGroups += GsonBuilder()
                .disableHtmlEscaping()
                .create()
                .fromJson(value, GeoFencesGroup::class.java)
                .apply { setResourceId(rId) }
        }
        return fenceGroups
    }
    return null
}

/**
 * Expects a top-level array; each element is read with asString, so a non-array body or an object
 * element throws.
 */
fun parseStringList(response: Response): Result<List<String>> {
    val json = response.body?.let { responseBody ->
        JsonBodyParser.parseBody(responseBody)
    }
    ErrorParser.parseError(json)?.let { return Result(it) }
    return Result(json!!.asJsonArray.map { it.asString })
}

/**
 * Returns the "name" of the first array element, or "" when the body is null, not an array, empty,
 * or its first element has no "name".
 */
fun parseDeviceTypeName(response: Response): Result<String> {
    val json = response.body?.let { responseBody ->
        JsonBodyParser.parseBody(responseBody)
    }
    ErrorParser.parseError(json)?.let { return Result(it) }
    return Result(
        if (json != null && json.isJsonArray && json.asJsonArray.size() > 0) {
            val deviceType = json.asJsonArray.get(0)
            if (deviceType.isJsonObject &&
                    deviceType.asJsonObject.has("name") &&
                    deviceType.asJsonObject["name"].asString != null) {
                deviceType.asJsonObject["name"].asString
            } else ""
        } else ""
    )
}

/**
 * Reads the "items" array and builds each entry with ItemFactory, passing endpoint through; a null
 * from getValue makes the !! throw.
 */
fun parseItems(response: Response, endpoint: String): Result<List<Item>> {
    val gson = Gson()
    val json = response.body?.let { responseBody ->
        JsonBodyParser.parseBody(responseBody)
    }
    ErrorParser.parseError(json)?.let { return Result(it) }
    val jsonObject = json!!.asJsonObject
    return Result(
        JsonBodyParser.getValue(jsonObject, "items") { it.asJsonArray }!!
            .map { ItemFactory.create(gson, it.asJsonObject, endpoint) }
    )
}

/**
 * Returns an empty list unless the body has both "count" and "messages".
 */
fun parsePositions(response: Response): Result<List<Position>> {
    val gson = Gson()
    val json = response.body?.let { responseBody ->
        JsonBodyParser.parseBody(responseBody)
    }
    ErrorParser.parseError(json)?.let { return Result(it) }
    val jsonObject = json!!.asJsonObject
    var positions = listOf<Position>()
    jsonObject.takeIf {
        it.has("count") && it.has("messages")
    }?.let {
        // Keeps only messages that have an object "pos" and a "t"; e.g.
        // [{"t":100,"pos":{...}},{"t":5}] yields one Position with time 100.
        positions = it["messages"].asJsonArray.filter {
            it.isJsonObject && it.asJsonObject.has("pos") &&
                    it.asJsonObject.has("t") && it.asJsonObject["pos"] is JsonObject
        }.map { pos ->
            gson.fromJson(pos.asJsonObject["pos"].asJsonObject, Position::class.java)
                .apply { setTime(pos.asJsonObject["t"].asLong) }
        }
    }
    return Result(positions)
}

/**
 * Needs both "rep" and "id", else returns null; each template gets the parent "id" as its resource
 * id, and the keys of "rep" are ignored.
 */
fun parseReportTemplates(gson: Gson, json: JsonElement?): List<ReportTemplateModel>? {
    return (json as? JsonObject)?.takeIf { it.has("rep") && it.has("id") }?.let { jsonObject ->
        jsonObject.asJsonObject["rep"].asJsonObject.entrySet().map {
            gson.fromJson(it.value, ReportTemplateModel::class.java)
                .apply { setResourceId(jsonObject.asJsonObject["id"].asLong) }
        }
    }
}

/**
 * Decodes the whole body object into one ReportSettingsModel with no field selection.
 */
fun parseReportSettings(response: Response): Result<ReportSettingsModel> {
    val gson = Gson()
    val json = response.body?.let { responseBody ->
        JsonBodyParser.parseBody(responseBody)
    }
    ErrorParser.parseError(json)?.let { return Result(it) }
    return Result(
        gson.fromJson(json?.asJsonObject, ReportSettingsModel::class.java)
    )
}

/**
 * The !! throws when json is null or getInt yields null for "totalItemsCount".
 */
fun parseTotalItemsCount(response: Response, endpoint: String): Result<Int> {
    val json = response.body?.let { responseBody ->
        JsonBodyParser.parseBody(responseBody)
    }
    ErrorParser.parseError(json)?.let { return Result(it) }
    return Result(
        json?.asJsonObject?.let { JsonBodyParser.getInt(it, "totalItemsCount") }!!
    )
}

/**
 * Walks the tree depth-first in pre-order and appends a ProfileType for every node with a
 * non-blank name; a missing key or comment becomes "".
 */
fun collectProfileTypes(jo: JsonObject, typesList: MutableList<ProfileType>) {
    val key = if (jo.has("key")) jo["key"].asString else ""
    val name = if (jo.has("name")) jo["name"].asString else ""
    val description = if (jo.has("comment")) jo["comment"].asString else ""
    // Nodes with no name or a blank one are not added, but their children are still visited.
    if (name.isNotBlank()) {
        typesList.add(ProfileType(key, name, description))
    }

    // Recursion goes through "items"; e.g. a nameless root holding A{name "X", items [B{name
    // "Y"}]} yields [X, Y].
    jo["items"]?.let { itemsList ->
        itemsList.asJsonArray?.forEach { itemElement ->
            val itemObject = itemElement.asJsonObject
            collectProfileTypes(itemObject, typesList)
        }
    }
}

/**
 * Only the first element of the top-level "items" array is used as the root of the tree.
 */
fun parseProfileTypes(response: Response): Result<List<ProfileType>> {
    val json = response.body?.let { responseBody ->
        JsonBodyParser.parseBody(responseBody)
    }
    ErrorParser.parseError(json)?.let { return Result(it) }
    // Any missing step (body, "items", or an empty array) makes rootObject null, and the Result
    // then holds an empty list.
    val rootObject = json
        ?.asJsonObject
        ?.get("items")
        ?.asJsonArray
        ?.firstOrNull()
        ?.asJsonObject
    val typesList = ArrayList<ProfileType>()
    if (rootObject != null) {
        collectProfileTypes(rootObject, typesList)
    }
    return Result(typesList)
}

/**
 * Treats every top-level key as a unit id and its array as that unit's values.
 */
fun parseUnitValuesMap(response: Response): Result<UnitValues> {
    val gson = Gson()
    val json = response.body?.let { responseBody ->
        JsonBodyParser.parseBody(responseBody)
    }
    ErrorParser.parseError(json)?.let { return Result(it) }
    val jsonObject = json!!.asJsonObject
    val unitsMap = mutableMapOf<Long, UnitMessage>()
    // A key that is not a number makes toLong throw, and a value that is not an array makes
    // asJsonArray throw.
    jsonObject.entrySet().forEach { (k, v) ->
        unitsMap[k.toLong()] = UnitMessageParser.parseValues(gson, v.asJsonArray)
    }
    return Result(UnitValues(unitsMap))
}
