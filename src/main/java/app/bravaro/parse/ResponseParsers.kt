/*
 * Turns JSON from the remote service into models. The map-shaped parsers take an object keyed by
 * an id whose values are arrays or objects, deserialize each value with Gson, and then either keep
 * the key as a Long id or ignore it. The response parsers first let ErrorParser turn an error
 * reply into a failed Result, and only then read the body. parseEvents reuses parseTrips for the
 * selector's trips, and parseCommandTemplates hands each template's props to parseFields.
 */
package app.bravaro.parse

import network.ErrorParser
import network.Result
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.jalberix.bravaro.data.model.Event
import com.jalberix.bravaro.remote.commands.CommandTemplate
import com.jalberix.bravaro.remote.commands.Field
import com.jalberix.bravaro.remote.model.Error
import com.jalberix.bravaro.remote.model.FuelSensorSummary
import com.jalberix.bravaro.remote.model.Ignition
import com.jalberix.bravaro.remote.model.Lls
import com.jalberix.bravaro.remote.model.Speeding
import com.jalberix.bravaro.remote.model.Trip
import okhttp3.Response
import json.JsonBodyParser
import mapper.TripMapper

/**
 * Keys that are not numbers and values that are not objects are skipped, so {"7": {...}, "x":
 * {...}, "8": []} gives a map holding only id 7.
 */
fun parseFuelSensors(jsonObject: JsonObject): Map<Long, FuelSensorSummary> {
    val map = mutableMapOf<Long, FuelSensorSummary>()
    jsonObject.entrySet().forEach { (key, value) ->
        if (value.isJsonObject) {
            val id = key.toLongOrNull()
            val summary = Gson().fromJson<FuelSensorSummary>(
                value.asJsonObject,
                object : TypeToken<FuelSensorSummary>() {}.type,
            )
            if (id != null && summary != null) map[id] = summary
        }
    }
    return map
}

/**
 * Joins the arrays under every key into one list. Each Ignition gets its key as sensorId, so the
 * id survives the joining. Values that are not arrays are left out.
 */
fun parseIgnitions(ignitionObject: JsonObject): List<Ignition> {
    val list = arrayListOf<Ignition>()
    ignitionObject.entrySet().forEach { (key, value) ->
        if (value.isJsonArray) {
            val ignitions = Gson().fromJson<List<Ignition>>(
                value.asJsonArray,
                object : TypeToken<List<Ignition>>() {}.type,
            )
            ignitions.forEach { it.sensorId = key.toLong() }
            list.addAll(ignitions)
        }
    }
    return list
}

/**
 * Items whose parameters carry mark 1 are dropped. A sensor whose items are all marked still gets
 * an entry, with an empty list.
 */
fun parseLls(jsonObject: JsonObject): Map<Long, List<Lls>> {
    val map = mutableMapOf<Long, List<Lls>>()
    jsonObject.entrySet().forEach { (key, value) ->
        if (value.isJsonArray) {
            val id = key.toLongOrNull()
            val lls = Gson().fromJson<List<Lls>>(
                value.asJsonArray,
                object : TypeToken<List<Lls>>() {}.type,
            )
            if (id != null && lls != null) {
                map[id] = lls.filterNot { it.parameters?.mark == 1 }
            }
        }
    }
    return map
}

/**
 * Keys are ignored, and all arrays under the object are joined in entry order.
 */
fun parseSpeeding(speedingObject: JsonObject): List<Speeding> {
    val list = arrayListOf<Speeding>()
    speedingObject.entrySet().forEach { (_, value) ->
        if (value.isJsonArray) {
            list.addAll(
                Gson().fromJson<List<Speeding>>(
                    value.asJsonArray,
                    object : TypeToken<List<Speeding>>() {}.type,
                ),
            )
        }
    }
    return list
}

/**
 * Uses the same joining as parseSpeeding; parseEvents maps the result to Event models.
 */
fun parseTrips(tripsObject: JsonObject): List<Trip> {
    val list = arrayListOf<Trip>()
    tripsObject.entrySet().forEach { (_, value) ->
        if (value.isJsonArray) {
            list.addAll(
                Gson().fromJson<List<Trip>>(
                    value.asJsonArray,
                    object : TypeToken<List<Trip>>() {}.type,
                ),
            )
        }
    }
    return list
}

/**
 * Each top-level key is a template name. hw_format is optional, and props, when present, become
 * the template's fields. An error reply returns before the body is read.
 */
fun parseCommandTemplates(response: Response): Result<List<CommandTemplate>> {
    val json = response.body?.let { JsonBodyParser.parseBody(it) }
    val error = ErrorParser.parseError(json)
    if (error != null) return Result(error)
    val array = arrayListOf<CommandTemplate>()
    // A body that is not an object throws instead of returning a Result.
    val jsonObject = json as? JsonObject ?: throw IllegalStateException()
    jsonObject.entrySet().forEach { (key, value) ->
        val obj = value as JsonObject
        val hwFormat = if (obj.has("hw_format")) obj.get("hw_format").asInt else null
        val commandTemplate = CommandTemplate(key, hwFormat)
        if (obj.has("props")) {
            val fields = parseFields(obj.get("props") as JsonArray)
            commandTemplate.props.addAll(fields)
        }
        array.add(commandTemplate)
    }
    return Result(array)
}

/**
 * Only objects that have a type become fields; every other attribute is optional and is null when
 * absent.
 */
private fun parseFields(array: JsonArray): ArrayList<Field> {
    val arrayList = arrayListOf<Field>()
    for (element in array) {
        if (element.isJsonObject) {
            val `object` = element as JsonObject
            var field: Field? = null
            if (`object`.has("type")) {
                val label = if (`object`.has("label")) `object`.get("label").asString else null
                val type = if (`object`.has("type")) `object`.get("type").asString else null
                val title = if (`object`.has("title")) `object`.get("title").asString else null
                val defaultValue = if (`object`.has("defaultValue")) `object`.get("defaultValue").asString else null
                val validate = if (`object`.has("validate")) `object`.get("validate").asString else null
                val min = if (`object`.has("min")) `object`.get("min").asDouble else null
                val max = if (`object`.has("max")) `object`.get("max").asDouble else null
                val maxLength = if (`object`.has("maxLength")) `object`.get("maxLength").asInt else null
                // require may come as a number, where only 1 means true, or as a boolean; a
                // missing require is false.
                val require = if (`object`.has("require")) {
                    try {
                        `object`.get("require").asInt == 1
                    } catch (e: NumberFormatException) {
                        `object`.get("require").asBoolean
                    }
                } else {
                    false
                }
                // The value object is kept as its JSON text, not as parsed fields.
                val value = if (`object`.has("value")) `object`.getAsJsonObject("value").toString() else null
                val id = if (`object`.has("id")) `object`.get("id").asString else null
                field = Field(label, type, title, defaultValue, validate, min, max, maxLength, require, value, id)
            }
            field?.let { arrayList.add(it) }
        }
    }
    return arrayList
}

/**
 * Only selector.trips is read. A body without it, or where either member is not an object, gives a
 * successful empty list.
 */
fun parseEvents(response: Response?): Result<List<Event>> {
    val json = response?.body?.let { JsonBodyParser.parseBody(it) }
    val error = ErrorParser.parseError(json)
    if (error != null) return Result(error)
    val array = arrayListOf<Event>()
    json!!.let {
        if (it.isJsonObject && it.asJsonObject.has("selector")) {
            if (it.asJsonObject.get("selector").isJsonObject) {
                val selectorObject = it.asJsonObject.get("selector").asJsonObject
                if (selectorObject.has("trips")) {
                    if (selectorObject.get("trips").isJsonObject) {
                        val tripsObject = selectorObject.get("trips").asJsonObject
                        array.addAll(parseTrips(tripsObject).map { TripMapper.toModel(it) })
                    }
                }
            }
        }
    }
    return Result(array)
}

/**
 * A body without a messages member gives a Result holding a new Error.
 */
fun parseMessages(response: Response): Result<String> {
    val json = response.body?.let { JsonBodyParser.parseBody(it) }
    val error = ErrorParser.parseError(json)
    if (error != null) return Result(error)
    json!!.let { body ->
        if (body.isJsonObject && body.asJsonObject.has("messages")) {
            return Result(body.asJsonObject.get("messages").asString)
        }
    }
    return Result(Error())
}
