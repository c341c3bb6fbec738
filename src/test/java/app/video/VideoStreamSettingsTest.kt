/*
 * Drives VideoStreamSettingsRepositoryImpl against a running StandIn, using real Preferences over
 * Robolectric storage and passing the same Preferences in both of its slots. The single test reads
 * cameras and saves a choice. It then tampers with the locally kept copy and finally stops the
 * server, so each assertion can only pass through the path it names.
 */
package app.video

import app.executor.JobExecutor
import app.network.ApiClient
import app.prefs.Preferences
import app.remote.SessionRemoteSource
import app.storage.Storage
import com.jalberix.bravaro.domain.entities.video.StreamCamera
import com.jalberix.bravaro.domain.entities.video.UnitStreamsSettings
import network.StandIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A unit's cameras as the server holds them, read, kept and saved against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class VideoStreamSettingsTest {

    @Test
    fun theServersCamerasAreReadKeptWithTheirNamesAndSavedAndTheKeptOnesServeWhenTheServerCantBeAsked() {
        val standIn = StandIn()
        val context = RuntimeEnvironment.getApplication()
        val preferences = Preferences(Storage(context))
        // The ApiClient gets the server's session id before SessionRemoteSource wraps it, so every
        // request runs in that session.
        val settings = VideoStreamSettingsRepositoryImpl(context, preferences, preferences, JobExecutor(), SessionRemoteSource(ApiClient().apply { sid = standIn.sid }))

        // A recorder whose settings were never saved: its cameras, named by their channel, shown; none without one.
        assertEquals(UnitStreamsSettings(true, listOf(StreamCamera(1, "Camera 1"), StreamCamera(2, "Camera 2"))), settings.getStreamsSettings(208))
        assertEquals(emptyList<StreamCamera>(), settings.getStreamsSettings(201).camerasList)

        val chosen = UnitStreamsSettings(false, listOf(StreamCamera(1, "Front", false), StreamCamera(2, "Cabin")))
        settings.saveStreamsSettings(207, chosen)
        // The server's answer wins over what is kept here, and is kept, names and all, for the unit's files.
        val session = preferences.storage.session
        // Overwrites unit 207's kept settings with unit 208's, so the reads below can return
        // chosen only if the answer comes from the server.
        session.saveUnitStreamsSettings(207, session.getUnitStreamsSettings(208)!!)
        assertEquals(chosen, settings.getStreamsSettings(207))
        assertEquals(chosen, settings.getStreamsSettingsForChannel(207, "Jun 03, 2024 08:05"))

        standIn.stop()
        // With the server stopped, this value can only be the copy kept by the reads above.
        assertEquals(chosen, settings.getStreamsSettings(207))
    }
}
