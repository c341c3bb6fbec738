package json

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.jalberix.bravaro.remote.model.Item
import com.jalberix.bravaro.remote.model.Position
import com.jalberix.bravaro.remote.model.Sensor

/** Builds items from the server's item objects; the parts a request's flags left out stay empty. */
object ItemFactory {
    /** The icon path the server gives becomes an address on [endpoint]. */
    fun create(gson: Gson, jo: JsonObject, endpoint: String): Item = Item(
        id = jo.getLong("id"),
        name = JsonBodyParser.getValue(jo, "name") { it.asString },
        type = JsonBodyParser.getValue(jo, "type") { it.asString },
        iconUrl = JsonBodyParser.getValue(jo, "icon") { endpoint + it.asString },
        position = jo.getJsonObject("pos")?.let { gson.fromJson(it, Position::class.java) },
        sensors = jo.getJsonObject("sens")?.let { parseSensorsMap(gson, it) } ?: emptyMap(),
        properties = jo.getJsonObject("props")?.entrySet()?.associate { (key, value) -> key to value.asString }
            ?: emptyMap(),
    )

    /** Sensors by id, from an object keyed by sensor id. */
    fun parseSensorsMap(gson: Gson, jo: JsonObject): Map<Long, Sensor> =
        jo.entrySet().associate { (key, value) -> key.toLong() to gson.fromJson(value, Sensor::class.java) }
}
