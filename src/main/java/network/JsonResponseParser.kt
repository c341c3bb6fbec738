/*
 * Gives every parser two entry points, a whole response and an already-parsed element, so the
 * parts of a batch answer can each be parsed alone.
 */
package network

import com.google.gson.Gson
import com.google.gson.JsonElement
import json.JsonBodyParser
import okhttp3.Response

/** Parses one answer, from a response or, inside a batch, from its element of the batch answer. */
abstract class JsonResponseParser<T> {
    abstract fun parse(json: JsonElement?): Result<T>

    /**
     * A response without a body reaches parse(json) as null.
     */
    fun parse(response: Response): Result<T> = parse(response.body?.let { JsonBodyParser.parseBody(it) })
}

/** Parses an answer that carries no value: anything but an error is success. [gson] maps nothing here. */
class GsonParser(gson: Gson) : JsonResponseParser<Unit>() {
    override fun parse(json: JsonElement?): Result<Unit> =
        ErrorParser.parseError(json)?.let { Result(it) } ?: Result(Unit)
}
