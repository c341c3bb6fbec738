package network

import android.content.Intent
import android.view.View
import app.config.ServerConfig
import app.settings.awaitUntil
import com.fleetlogix.quantum.R
import com.jalberix.bravaro.presentation.MainActivity
import com.google.gson.JsonParser
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import stubs.server.TrackingServer
import java.nio.file.Path

/** The stand-in tracking server on a free port over [data], the app pointed at it, and a signed-in session. */
class StandIn(data: Path = TrackingServer.DEFAULT_DATA) {
    val server: TrackingServer = TrackingServer.start(0, data)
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

    /** The activities this stand-in started: stopped with it, so that none of them runs on in the next test. */
    private val launched = mutableListOf<ActivityController<MainActivity>>()

    fun stop() {
        launched.forEach { it.pause().stop() }
        server.stop()
    }

    /**
     * MainActivity as a returning user starts it: this server's address and the account's token
     * in the app's settings; answers once the signed-in shell shows.
     */
    fun launchApp(intent: Intent? = null): MainActivity {
        RuntimeEnvironment.getApplication().getSharedPreferences("bravaro", 0).edit()
            .putString("server_address", url).putString("access_token", TOKEN).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { launched += it }.get()
        awaitUntil { activity.findViewById<View>(R.id.content_root) != null }
        return activity
    }

    companion object {
        /** Start of the data file's tracks and video files, in seconds. */
        const val T0 = 1717390800L

        /** The account's token in the data file. */
        const val TOKEN = "9f1c2e7a5b3d4c6e8f0a1b2c3d4e5f60"
    }
}
