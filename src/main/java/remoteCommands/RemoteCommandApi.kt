/*
 * Implements CommandApi over HttpClient. The single-call methods post svc, params and sid fields
 * to the endpoint's ajax page inside HttpApi.execute and parse only successful responses, passing
 * the others to throwOnError. The batch methods send nothing; they add one BatchRequest entry per
 * unit id, each with its own parser, and CommandParams builds those entries' JSON parameters.
 */
package remoteCommands

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.jalberix.bravaro.remote.commands.CommandTemplate

import app.bravaro.parse.parseCommandTemplates

import network.ErrorParser
import network.GsonParser
import network.HttpApi
import network.HttpClient
import network.JsonResponseParser
import network.Result

import batch.BatchRequest

class RemoteCommandApi(private val client: HttpClient) : HttpApi(), CommandApi {
    override fun sendCommand(
        endpoint: String,
        paramsJson: String,
        sid: String
    ): Result<Unit> {
        // return@execute leaves only the lambda, so the parsed value becomes the block's result
        // and not an early return from sendCommand.
        return execute {
            val url = "$endpoint/bravaro/ajax.html"
            val params = HttpClient.RequestParams().apply {
                add("svc", "unit/send_cmd")
                add("params", paramsJson)
                add("sid", sid)
            }
            val response = client.sendAjaxRequest(url, params)
            if (response.isSuccessful) {
                // A new Gson is created on each call, and the body is parsed into a Result of
                // Unit.
                return@execute GsonParser(Gson()).parse(response)
            } else {
                throwOnError(response)
            }
        }
    }

    override fun getHwCommands(
        endpoint: String,
        paramsJson: String,
        sid: String
    ): Result<List<CommandTemplate>> {
        return execute {
            val url = "$endpoint/bravaro/ajax.html"
            val params = HttpClient.RequestParams().apply {
                add("svc", "core/get_hw_cmds")
                add("params", paramsJson)
                add("sid", sid)
            }
            val response = client.sendAjaxRequest(url, params)
            if (response.isSuccessful) {
                // This turns the body into CommandTemplate objects, unlike the batch variant,
                // which keeps raw JSON.
                return@execute parseCommandTemplates(response)
            } else {
                throwOnError(response)
            }
        }
    }

    /**
     * For itemId [5, 7] this yields two "unit/exec_cmd" entries with itemId 5 and 7 that share
     * commandName and params. An empty array returns an empty BatchRequest.
     */
    override fun execCommandBatch(
        itemId: LongArray,
        commandName: String,
        params: String
    ): BatchRequest {
        val batchRequest = BatchRequest()
        for (unitId in itemId) {
            val parser = GsonParser(Gson())
            batchRequest.add(
                "unit/exec_cmd",
                CommandParams.execCommandParams(unitId, commandName, params),
                parser
            )
        }
        return batchRequest
    }

    /**
     * This matches sendCommand except that svc is "unit/exec_cmd", the same service each
     * execCommandBatch entry uses.
     */
    override fun execCommand(
        endpoint: String,
        paramsJson: String,
        sid: String
    ): Result<Unit> {
        return execute {
            val url = "$endpoint/bravaro/ajax.html"
            val params = HttpClient.RequestParams().apply {
                add("svc", "unit/exec_cmd")
                add("params", paramsJson)
                add("sid", sid)
            }
            val response = client.sendAjaxRequest(url, params)
            if (response.isSuccessful) {
                return@execute GsonParser(Gson()).parse(response)
            } else {
                throwOnError(response)
            }
        }
    }

    /**
     * Each entry uses CommandResponseParser, so per-unit results are JsonObject rather than the
     * CommandTemplate list getHwCommands returns.
     */
    override fun requestHwCommandsBatch(
        itemId: LongArray
    ): BatchRequest {
        val batchRequest = BatchRequest()
        for (unitId in itemId) {
            val parser = CommandResponseParser()
            batchRequest.add(
                "core/get_hw_cmds",
                CommandParams.unitParams(unitId),
                parser
            )
        }
        return batchRequest
    }


    /**
     * The body is checked for an error first, and a detected error becomes a failed Result.
     * Otherwise the whole element is returned as a JsonObject.
     */
    class CommandResponseParser : JsonResponseParser<JsonObject>() {
        override fun parse(json: JsonElement?): Result<JsonObject> {
            val parsingError = ErrorParser.parseError(json)
            if (parsingError != null) {
                return Result(parsingError)
            }

            return Result(json!!.asJsonObject)
        }
    }



    /**
     * The companion is named CommandParams, so CommandParams.unitParams and similar calls resolve
     * here. These helpers build JsonObject values, while the single-call methods take a
     * preformatted string.
     */
    companion object CommandParams {
        fun unitParams(unitId: Long): JsonObject {
            return JsonObject().apply {
                addProperty("deviceTypeId", 0L)
                addProperty("unitId", unitId)
            }
        }


        /**
         * params is stored as a plain string under "param", not as nested JSON. timeout and flags
         * are fixed at 60 and 0 for every entry.
         */
        fun execCommandParams(
            itemId: Long,
            commandName: String,
            params: String
        ): JsonObject {
            return JsonObject().apply {
                addProperty("itemId", itemId)
                addProperty("commandName", commandName)
                addProperty("linkType", "")
                addProperty("param", params)
                addProperty("timeout", 60)
                addProperty("flags", 0)
            }
        }

        /**
         * This builds the same object as execCommandParams with an added commandType property.
         */
        fun sendCommandParams(
            itemId: Long,
            commandName: String,
            commandType: String,
            params: String
        ): JsonObject {
            return JsonObject().apply {
                addProperty("itemId", itemId)
                addProperty("commandName", commandName)
                addProperty("commandType", commandType)
                addProperty("linkType", "")
                addProperty("param", params)
                addProperty("timeout", 60)
                addProperty("flags", 0)
            }
        }

    }
}
