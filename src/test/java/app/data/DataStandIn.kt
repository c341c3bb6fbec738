package app.data

import app.network.ApiClient
import app.storage.Storage
import network.StandIn
import org.robolectric.RuntimeEnvironment

/** The stand-in server with a client signed in to it, and the app's storage on the test device. */
class DataStandIn {
    val standIn = StandIn()
    val api = ApiClient(standIn.client).apply { sid = standIn.sid }

    fun storage() = Storage(RuntimeEnvironment.getApplication())

    fun stop() = standIn.stop()

    companion object {
        const val TOKEN = "9f1c2e7a5b3d4c6e8f0a1b2c3d4e5f60"
    }
}
