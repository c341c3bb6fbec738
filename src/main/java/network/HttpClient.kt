/*
 * Wraps one OkHttpClient with two request styles. The ajax calls use a parameterized GET or a form
 * POST, and the REST calls use a token-authorized GET, DELETE or JSON POST. Every method returns
 * an open Response that the caller must close; only resolveRedirect closes its own.
 */
package network

import com.google.gson.JsonObject
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * The app's HTTP client, over OkHttp. Calls are synchronous: callers run them off the main thread.
 * The ajax calls carry form fields (svc, params, sid); the video REST calls carry the session
 * token in the Authorization header.
 */
class HttpClient(private val okHttp: OkHttpClient = OkHttpClient()) {

    /**
     * newBuilder shares the connection pool and dispatcher with okHttp and changes only redirect
     * handling; getRaw is its only user.
     */
    private val noRedirects = okHttp.newBuilder().followRedirects(false).build()

    /** Fields of a request, sent in the order they are added. */
    class RequestParams {
        // The fields are kept in a list rather than a map, so a name may appear more than once and
        // keeps its position.
        internal val fields = mutableListOf<Pair<String, String>>()

        fun add(name: String, value: String) {
            fields += name to value
        }
    }

    /** A GET with the params in the query. */
    fun sendRequest(url: String, params: RequestParams): Response {
        // addQueryParameter encodes each name and value, so callers pass them unencoded.
        val httpUrl = url.toHttpUrl().newBuilder()
            .apply { params.fields.forEach { (name, value) -> addQueryParameter(name, value) } }
            .build()
        return okHttp.newCall(Request.Builder().url(httpUrl).build()).execute()
    }

    /** A POST with the params as a form. */
    fun sendAjaxRequest(url: String, params: RequestParams): Response {
        // FormBody sends the fields URL-encoded as application/x-www-form-urlencoded, in the order
        // they were added.
        val form = FormBody.Builder()
            .apply { params.fields.forEach { (name, value) -> add(name, value) } }
            .build()
        return okHttp.newCall(Request.Builder().url(url).post(form).build()).execute()
    }

    fun get(url: String, token: String): Response =
        okHttp.newCall(authorized(url, token).build()).execute()

    /** A GET that hands back a redirect as it is, instead of following it. */
    fun getRaw(url: String, token: String): Response =
        noRedirects.newCall(authorized(url, token).build()).execute()

    fun delete(url: String, token: String): Response =
        okHttp.newCall(authorized(url, token).delete().build()).execute()

    fun post(url: String, body: JsonObject, token: String): Response =
        okHttp.newCall(authorized(url, token).post(body.toString().toRequestBody(JSON)).build()).execute()

    /** The address [url] redirects to, or [url] itself when the answer is not a redirect. */
    fun resolveRedirect(url: String, token: String): String =
        getRaw(url, token).use { response ->
            val location = response.header("Location") ?: return url
            // A relative Location, such as /files/1, is resolved against the request's URL; when
            // it cannot be resolved, the raw header value is returned.
            response.request.url.resolve(location)?.toString() ?: location
        }

    private fun authorized(url: String, token: String) =
        Request.Builder().url(url).header("Authorization", "Token $token")

    private companion object {
        // JSON bodies are sent as UTF-8 under this content type.
        val JSON = "application/json; charset=utf-8".toMediaType()
    }
}
