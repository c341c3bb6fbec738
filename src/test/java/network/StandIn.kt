/*
 * Builds an end-to-end environment: a TrackingServer on a free port, ServerConfig pointed at its
 * URL, and a session id from logging in through the server's ajax endpoint. Tests start
 * MainActivity through launchApp, which records each activity controller so closeApp can close
 * them. stop must be called when a test ends; it closes the app before stopping the server.
 */
package network

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import app.config.ServerConfig
import app.settings.awaitUntil
import com.fleetlogix.quantum.R
import com.jalberix.bravaro.presentation.MainActivity
import com.google.gson.JsonParser
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import stubs.server.TrackingServer
import java.nio.file.Path

/** The stand-in tracking server on a free port over [data], the app pointed at it, and a signed-in session. */
class StandIn(data: Path = TrackingServer.DEFAULT_DATA) {
    /**
     * Port 0 lets the server choose a free port; url() reports the address it actually took.
     */
    val server: TrackingServer = TrackingServer.start(0, data)
    val url = server.url()
    val client = HttpClient()
    val sid: String
    private val launched = mutableListOf<ActivityController<MainActivity>>()

    init {
        // Set before logging in, so code that reads ServerConfig targets this server.
        ServerConfig.serverAddress = url
        val params = HttpClient.RequestParams().apply {
            add("svc", "core/login")
            add("params", """{"user":"dispatcher","password":"Fleet-2024!"}""")
        }
        val answer = client.sendAjaxRequest("$url/bravaro/ajax.html", params).body!!.string()
        // The login answer is JSON; its sid field is kept so tests can make their own ajax calls
        // in the same session.
        sid = JsonParser.parseString(answer).asJsonObject["sid"].asString
    }

    fun stop() {
        closeApp()
        server.stop()
    }

    /**
     * Closes the launched app as a user leaving it would, so that no later test meets its activity.
     * The closing's own main-thread work runs before the test ends: dropped, it would leave
     * Compose's shared UI dispatcher waiting for it in the next test.
     */
    fun closeApp() {
        launched.forEach {
            it.close()
            ShadowLooper.idleMainLooper()
        }
        launched.clear()
    }

    /** The app's activity now shown: the last launched, or the one that replaced it when it was recreated. */
    fun shownActivity(): MainActivity = launched.last().get()

    /**
     * MainActivity as a returning user starts it: this server's address and the account's token
     * in the app's settings; answers once the signed-in shell shows.
     */
    fun launchApp(intent: Intent? = null): MainActivity {
        // commit writes synchronously, so the activity started next already finds the server
        // address and token.
        RuntimeEnvironment.getApplication().getSharedPreferences("bravaro", 0).edit()
            .putString("server_address", url).putString("access_token", TOKEN).commit()
        forgetEarlierActivities()
        // The controller is recorded before setup runs, so closeApp still closes it if setup or
        // the wait below throws.
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).also(launched::add).setup().get()
        // content_root appears only once the signed-in layout is in place.
        awaitUntil { activity.findViewById<View>(R.id.content_root) != null }
        return activity
    }

    /**
     * AppCompat keeps the activities of the whole process and recreates each one when the night
     * mode changes. Under Robolectric the process is the whole run: activities that earlier tests
     * left open (Conductor holds them) would be recreated in this test's looper, where the layout
     * passes they had queued are gone (a message-queue barrier error). The app starts as in a new
     * process, where AppCompat knows none of them.
     */
    private fun forgetEarlierActivities() {
        // The field is private and static, so it is read through reflection with a null receiver
        // and then emptied.
        val delegates = AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates").apply { isAccessible = true }
        (delegates.get(null) as MutableCollection<*>).clear()
    }

    companion object {
        /** Start of the data file's tracks and video files, in seconds. */
        const val T0 = 1717390800L

        /** The account's token in the data file. */
        const val TOKEN = "9f1c2e7a5b3d4c6e8f0a1b2c3d4e5f60"
    }
}
