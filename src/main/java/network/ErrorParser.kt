/*
 * Recognises an error answer by a numeric error field. For example, {"error": 0} and {"items": []}
 * both give null, and any non-object element gives null.
 */
package network

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.jalberix.bravaro.remote.model.Error

/** Finds the error in a server answer: an object `{"error": <code>, "reason": <text>}`. */
object ErrorParser {
    /** The error the answer carries, or null when it is not an error (code 0 is none). */
    fun parseError(json: JsonElement?): Error? {
        val obj = json as? JsonObject ?: return null
        // A missing or non-primitive error field means the answer is not an error.
        val code = obj.get("error")?.takeIf { it.isJsonPrimitive }?.asInt ?: return null
        if (code == 0) return null
        return Error(code, obj.get("reason")?.takeIf { it.isJsonPrimitive }?.asString)
    }
}
