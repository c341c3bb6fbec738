/*
 * Posts a whole batch to the server's ajax endpoint with the session id and turns the reply into
 * one result per queued call.
 */
package batch

import json.JsonBodyParser
import network.ErrorParser
import network.HttpApi
import network.HttpClient
import network.Result

/** Sends a [BatchRequest] to the ajax endpoint of a server as one call (svc core/batch). */
class BatchApi(private val client: HttpClient) : HttpApi() {
    fun postBatch(url: String, request: BatchRequest, sid: String): Result<BatchResponse> = execute {
        val params = HttpClient.RequestParams().apply {
            add("svc", "core/batch")
            add("params", request.toJson().toString())
            add("sid", sid)
        }
        val response = client.sendAjaxRequest("$url/bravaro/ajax.html", params)
        if (!response.isSuccessful) throwOnError(response)
        val json = response.body?.let { JsonBodyParser.parseBody(it) }
        // A server error in the body ends the call with that error instead of parsing the answers.
        ErrorParser.parseError(json)?.let { return@execute Result(it) }
        Result(BatchResponse(request.parse(json!!.asJsonArray)))
    }
}
