/*
 * Wraps the ajax endpoint's event services. Each call posts svc, params and sid through send,
 * which rejects non-success statuses, and then reads the body inside execute.
 */
package events

import app.bravaro.parser.parseUnitEvents
import com.google.gson.JsonObject
import com.jalberix.bravaro.remote.model.UnitEvent
import json.JsonBodyParser
import network.ErrorParser
import network.HttpApi
import network.HttpClient
import network.Result
import okhttp3.Response

/** The track and unit-event calls of the ajax endpoint. */
class EventsApi(private val client: HttpClient) : HttpApi() {

    /** The unit's track in the interval, as an encoded polyline. */
    fun getTrack(baseUrl: String, paramsJson: String, sid: String): Result<String> = execute {
        // A server error in the body becomes the result; otherwise the body is read as a JSON
        // string, and a missing body throws at json!!.
        val response = send(baseUrl, "events/get_track", paramsJson, sid)
        val json = response.body?.let { JsonBodyParser.parseBody(it) }
        ErrorParser.parseError(json)?.let { return@execute Result(it) }
        Result(json!!.asString)
    }

    /**
     * Calls the same service as getUnitEventGroups, but parses the answer into a typed list
     * instead of returning the raw object.
     */
    fun getUnitEvents(baseUrl: String, paramsJson: String, sid: String): Result<List<UnitEvent>> = execute {
        parseUnitEvents(send(baseUrl, "events/get_unit_events", paramsJson, sid))
    }

    /** The unit's events as the server groups them (ignition, sensors, lls), each group by sensor id. */
    fun getUnitEventGroups(baseUrl: String, paramsJson: String, sid: String): Result<JsonObject> = execute {
        val json = send(baseUrl, "events/get_unit_events", paramsJson, sid).body?.let { JsonBodyParser.parseBody(it) }
        ErrorParser.parseError(json)?.let { return@execute Result(it) }
        Result(json!!.asJsonObject)
    }

    /**
     * Every call goes to the same ajax path under baseUrl, and svc picks the service. A failing
     * status reaches throwOnError before any body is read.
     */
    private fun send(baseUrl: String, svc: String, paramsJson: String, sid: String): Response {
        val params = HttpClient.RequestParams().apply {
            add("svc", svc)
            add("params", paramsJson)
            add("sid", sid)
        }
        val response = client.sendAjaxRequest("$baseUrl/bravaro/ajax.html", params)
        if (!response.isSuccessful) throwOnError(response)
        return response
    }
}
