/*
 * Bundles a StandIn server, an ApiClient given that server's session id, and Storage on the
 * Robolectric application, so a test builds repositories from one object.
 */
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
        const val TOKEN = StandIn.TOKEN
    }
}
