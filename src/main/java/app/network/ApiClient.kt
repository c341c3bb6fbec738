/*
 * Sends form-encoded server calls and turns their failures into ApiException, whether the failure
 * is an HTTP status or an error object in the JSON answer. The session id lives in the companion,
 * so setting sid on any instance changes it for all of them. The base address is read from
 * ServerConfig on each call, and the remote, command and video helpers reuse this client's
 * HttpClient.
 */
package app.network

import app.api.ApiException
import app.config.ServerConfig
import app.videoapi.VideoRepository
import bravaro.api.BravaroRemoteApiImpl
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import network.ErrorParser
import network.HttpClient
import network.Result
import remoteCommands.RemoteCommandApi

/**
 * The client of the tracking server at the configured address ([ServerConfig]), and the session
 * its calls run in: [sid] is set when a sign-in succeeds and sent with every call. The app has one
 * session, so every client shares it.
 */
class ApiClient(val http: HttpClient = HttpClient()) {
    var sid: String
        get() = session
        set(value) {
            session = value
        }

    val url: String get() = ServerConfig.baseUrl()
    val remote = BravaroRemoteApiImpl(http)
    val commands = RemoteCommandApi(http)
    val video = VideoRepository(http)

    /** Calls [svc] with [params] in the session; an error answer is thrown as an [ApiException]. */
    fun call(svc: String, params: JsonObject = JsonObject(), sid: String = this.sid): JsonElement {
        // params is sent as its JSON text, so params("id" to 5) goes as {"id":5}.
        val form = HttpClient.RequestParams().apply {
            add("svc", svc)
            add("params", params.toString())
            add("sid", sid)
        }
        // use closes the response on every path, including the throws below.
        http.sendAjaxRequest("$url/bravaro/ajax.html", form).use { response ->
            if (!response.isSuccessful) throw ApiException(response.code, response.message)
            val json = JsonParser.parseString(response.body?.string().orEmpty())
            // An answer can be HTTP-successful and still carry an error; ErrorParser's code and
            // reason become the exception.
            ErrorParser.parseError(json)?.let { throw ApiException(it.code, it.reason) }
            return json
        }
    }

    /** The value of a network-layer [result]; its error is thrown as an [ApiException]. */
    @Suppress("UNCHECKED_CAST")
    fun <T> unwrap(result: Result<T>): T {
        result.error?.let { throw ApiException(it.code, it.reason) }
        return result.value as T
    }

    companion object {
        private val gson = Gson()

        /** The app's one session id: every client's [sid]. */
        @Volatile
        var session = ""
            /**
             * Only this class writes it, through sid, and the volatile mark makes a new value
             * visible to other threads at once.
             */
            private set

        /** A params object of the pairs given (values as JSON). */
        fun params(vararg pairs: Pair<String, Any?>) = JsonObject().apply {
            pairs.forEach { (key, value) -> add(key, gson.toJsonTree(value)) }
        }
    }
}
