package app.videoapi

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jalberix.bravaro.data.repository.video.VideoFilesData
import com.jalberix.bravaro.remote.model.Error
import dc.ApiConfig
import json.JsonBodyParser
import network.ErrorParser
import network.HttpClient
import network.HttpApi
import network.Result
import java.net.URLEncoder

/**
 * Implements VideoApi over the shared HttpClient, sending every request to ApiConfig.baseUrl() and
 * passing the caller's baseUrl along as an encoded query parameter; each method runs inside
 * execute from HttpApi.
 */
class VideoRepository(private val client: HttpClient) : HttpApi(), VideoApi {
    override fun getFiles(
        baseUrl: String,
        unitId: Long,
        timeFrom: Long,
        timeTo: Long,
        token: String
    ): Result<List<VideoFilesData>> = execute {
        // URL-encoding lets baseUrl travel as a single query value, so its ':' and '/' become %3A
        // and %2F and cannot split the outer URL.
        val url = URLEncoder.encode(baseUrl, "utf-8")
        val response =
            client.get(
                "${ApiConfig.baseUrl()}/v1/files/$unitId?time_from=$timeFrom&time_to=$timeTo&base_url=$url",
                token = token
            )
        // A non-success status is turned into an error Result by failWith; only successful
        // responses reach the parser.
        if (response.isSuccessful) VideoFilesParser.parse(response)
        else Result(failWith(response))
    }

    override fun deleteFiles(
        baseUrl: String,
        fileNames: List<String>,
        unitId: Long,
        token: String
    ): Result<Unit> = execute {
        // Collects one Result per file whose DELETE returned a success status, so the final answer
        // can report a body-level error from any of them.
        val result: MutableList<Result<Unit>> = mutableListOf()
        fileNames.forEach {
            val response =
                client.delete(
                    "${ApiConfig.baseUrl()}/v1/files/$unitId/$it",
                    token = token
                )
            if (response.isSuccessful) {
                // A success status can still carry an error in the JSON body, so the body is
                // checked before the file counts as deleted.
                val error = ErrorParser.parseError(response.body?.let { JsonBodyParser.parseBody(it) })
                if (error != null) result.add(Result(error))
                else result.add(Result(Unit))
            } else {
                // The first non-success status stops the loop, so later files in the list are not
                // requested.
                return@execute Result(failWith(response))
            }
            // This only holds after the last file, so it returns the first recorded error; for
            // example, with three files where only the second body has an error, the second file's
            // error is returned.
            if (result.size == fileNames.size) {
                return@execute result.find { it.error != null } ?: Result(Unit)
            }
        }
        // Reached only when fileNames is empty, because otherwise the last iteration returns
        // above.
        Result(Unit)
    }

    override fun addFileTag(
        baseUrl: String,
        fileId: Long,
        tag: String,
        channel: Int,
        eventTime: Double,
        startTime: Double,
        duration: Int,
        token: String
    ): Result<Unit> = execute {
        val url = URLEncoder.encode(baseUrl, "utf-8")
        // Channel, start time and duration go in the query string, while the tag itself goes in
        // the JSON body.
        val response =
            client.post(
                url =
                "${ApiConfig.baseUrl()}/v1/files/$fileId?cha_n=$channel&time=$startTime&duration=$duration&base_url=$url",
                body = JsonObject().apply {
                    // The body holds a one-element "tags" array, and "manual" is always 1.
                    add("tags", JsonArray().apply {
                        add(JsonObject().apply {
                            addProperty("duration", duration)
                            addProperty("event_time", eventTime)
                            addProperty("manual", 1)
                            addProperty("start_time", startTime)
                            addProperty("type", tag)
                        })
                    })
                },
                token = token
            )
        if (response.isSuccessful) {
            val error = ErrorParser.parseError(response.body?.let { JsonBodyParser.parseBody(it) })
            if (error != null) Result(error)
            else Result(Unit)
        } else {
            Result(failWith(response))
        }
    }

    /**
     * The polls count is lowered by one on each recursive call, and the recursion ends when it
     * reaches 1 or a usable link appears.
     */
    fun getStreamUrl(baseUrl: String, unitId: Long, streamId: String, token: String, polls: Int = 40): Result<String> = execute {
        val url = URLEncoder.encode(baseUrl, "utf-8")
        val response = client.get("${ApiConfig.baseUrl()}/v1/streams/$unitId/$streamId?base_url=$url", token = token)
        val body = response.body?.let { JsonBodyParser.parseBody(it) }
        if (response.isSuccessful) {
            val error = ErrorParser.parseError(body)
            if (error != null) Result(error)
            else {
                // Only the first entry of "streams" is read, and an empty array ends with an error
                // Result without polling.
                val streamLink = if (body!!.isJsonObject && body.asJsonObject.has("streams"))
                    body.asJsonObject.get("streams").asJsonArray.let {
                        if (it.size() == 0) return@execute Result(Error())
                        it.first().asJsonObject.get("stream_link").asString
                    }  else ""
                // The ".m3u8" check comes first, so a link containing both markers is returned
                // directly rather than resolved.
                when {
                    streamLink.contains(".m3u8") -> {
                        Result("${ApiConfig.baseUrl()}/v1/streams/$unitId/$streamId/${streamLink}")
                    }
                    streamLink.contains("redirect_me") -> {
                        // The client resolves the redirect, and its result is returned as the
                        // stream URL.
                        Result(client.resolveRedirect("${ApiConfig.baseUrl()}/v1/streams/$unitId/$streamId/${streamLink}", token = token))
                    }
                    // Past the last poll (a minute in all) the stream is not available.
                    polls <= 1 -> Result(Error())
                    else -> {
                        // Stream is not ready yet, poll again after a short delay
                        Thread.sleep(1500)
                        // Each retry blocks the calling thread for 1.5 s and recurses with one poll
                        // fewer. A body without "streams" also ends up here, because streamLink is
                        // then empty.
                        getStreamUrl(baseUrl, unitId, streamId, token, polls - 1)
                    }
                }
            }
        } else Result(failWith(response))
    }

    override fun getStreamId(
        time: Long?,
        baseUrl: String,
        unitId: Long,
        channel: Int,
        token: String
    ): Result<String> = execute {
        val url = URLEncoder.encode(baseUrl, "utf-8")
        // A null time asks for the live stream; substream is fixed at 1.
        val response =
            client.getRaw("${ApiConfig.baseUrl()}/v1/streams/$unitId?cha_n=$channel&substream=1&time=${time ?: "live"}&base_url=$url", token = token)
        val body = response.body?.let { JsonBodyParser.parseBody(it) }
        if (response.isSuccessful) {
            val error = ErrorParser.parseError(body)
            if (error != null) Result(error)
            else {
                val streamId =
                    if (body!!.isJsonObject && body.asJsonObject.has("streams")) {
                        val streams = body.asJsonObject.get("streams").asJsonArray
                        // Only the first stream's "stream_id" is used; when the body has no
                        // "streams" key the id stays empty.
                        streams.first().asJsonObject.let { it["stream_id"].asString }
                    } else ""
                // The call uses getStreamUrl's default poll count, so getStreamId can block the
                // caller while the stream is being prepared.
                getStreamUrl(baseUrl, unitId, streamId, token)
            }
        } else Result(failWith(response))
    }
}
