/*
 * Queues service calls with their params and parsers and serializes them into the one params
 * object of a batch call. Later it gives each element of the answer array to the parser queued at
 * the same index.
 */
package batch

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import network.JsonResponseParser
import network.Result

/** Calls queued to go to the server as one request; their answers come back in the same order. */
class BatchRequest {
    private class Entry(val svc: String, val params: JsonObject, val parser: JsonResponseParser<*>, val key: String?)

    private val entries = mutableListOf<Entry>()

    fun add(svc: String, params: JsonObject, parser: JsonResponseParser<*>) {
        entries += Entry(svc, params, parser, null)
    }

    /** Queues a call under [key]; a call queued earlier under the same key gives way to it. */
    fun addBatchRequest(svc: String, key: String, params: JsonObject, parser: JsonResponseParser<*>) {
        // Example: queuing key "u1" twice leaves one call, the second, now at the end of the list,
        // so its answer index moves too.
        entries.removeAll { it.key == key }
        entries += Entry(svc, params, parser, key)
    }

    fun addRequest(svc: String, params: Map<String, JsonPrimitive>, parser: JsonResponseParser<*>) {
        add(svc, JsonObject().apply { params.forEach { (name, value) -> add(name, value) } }, parser)
    }

    /** The params of the batch call: each call's svc and params. */
    fun toJson(): JsonObject = JsonObject().apply {
        // Entries are written in list order, which parse depends on to pair each answer with its
        // parser.
        add("params", JsonArray().apply {
            entries.forEach { entry ->
                add(JsonObject().apply {
                    addProperty("svc", entry.svc)
                    add("params", entry.params)
                })
            }
        })
    }

    /** Each call's answer, read by that call's parser. */
    fun parse(answers: JsonArray): List<Result<*>> =
        entries.mapIndexed { index, entry -> entry.parser.parse(answers.get(index)) }
}

class BatchResponse(val results: List<Result<*>>?)
