/*
 * A server error in the body comes back as a failed Result before any record is read. Otherwise
 * the body must be a JSON array; each record with a known type and a data object becomes an Item
 * through ItemFactory, with hostUrl for its icon address, and is added to its type's list in the
 * order received.
 */
package json

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.jalberix.bravaro.remote.model.Item
import datatypes.DataType
import network.ErrorParser
import network.JsonResponseParser
import network.Result

/**
 * Reads the answer of core/update_data_flags: one record `{"id", "type", "flags", "data"}` per
 * item whose flags changed. The items that still have data are grouped by type; an item whose
 * flags went to 0 comes without data and is left out.
 */
class ApiResponseParser(private val gson: Gson, private val hostUrl: String) :
    JsonResponseParser<Map<DataType, List<Item>>>() {

    override fun parse(json: JsonElement?): Result<Map<DataType, List<Item>>> {
        ErrorParser.parseError(json)?.let { return Result(it) }
        val items = mutableMapOf<DataType, MutableList<Item>>()
        json!!.asJsonArray.forEach { element ->
            val record = element.asJsonObject
            // A record whose type DataType.of maps to no type is skipped.
            val type = DataType.of(JsonBodyParser.getValue(record, "type") { it.asString }) ?: return@forEach
            val data = record.getJsonObject("data") ?: return@forEach
            // A type with no items kept gets no key at all.
            items.getOrPut(type) { mutableListOf() } += ItemFactory.create(gson, data, hostUrl)
        }
        return Result(items)
    }
}
