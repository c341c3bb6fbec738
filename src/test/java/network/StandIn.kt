package network

import app.config.ServerConfig
import com.google.gson.JsonParser
import stubs.server.TrackingServer

/** The stand-in tracking server on a free port, the app pointed at it, and a signed-in session. */
class StandIn {
    val server: TrackingServer = TrackingServer.start()
    val url = server.url()
    val client = HttpClient()
    val sid: String

    init {
        ServerConfig.serverAddress = url
        val params = HttpClient.RequestParams().apply {
            add("svc", "core/login")
            add("params", """{"user":"dispatcher","password":"Fleet-2024!"}""")
        }
        val answer = client.sendAjaxRequest("$url/bravaro/ajax.html", params).body!!.string()
        sid = JsonParser.parseString(answer).asJsonObject["sid"].asString
    }

    fun stop() = server.stop()

    companion object {
        /** Start of the data file's tracks and video files, in seconds. */
        const val T0 = 1717390800L
    }
}
