/*
 * Calls VideoRepository against one StandIn shared by the whole class. It checks file listing,
 * tagging and deletion, how stream links resolve, and the error codes the server returns.
 */
package app.videoapi

import network.StandIn
import network.StandIn.Companion.T0
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test

class VideoRepositoryTest {

    private val videos = VideoRepository(standIn.client)
    private val url = standIn.url
    private val sid = standIn.sid

    @Test
    fun filesAreListedTaggedAndDeleted() {
        assertEquals(listOf(501L, 502L), videos.getFiles(url, 207, T0, T0 + 3600, sid).value!!.map { it.id })

        assertNull(videos.addFileTag(url, 501, "alarm", 1, T0 + 310.0, T0 + 300.0, 60, sid).error)
        assertEquals(listOf("alarm"), videos.getFiles(url, 207, T0, T0 + 3600, sid).value!![0].tags)

        // Deletion goes by file name: this name, for unit 207, channel 1 and T0 + 300, removes
        // file 501 and leaves 502.
        assertNull(videos.deleteFiles(url, listOf("207_1_${T0 + 300}.mp4"), 207, sid).error)
        assertEquals(listOf(502L), videos.getFiles(url, 207, T0, T0 + 3600, sid).value!!.map { it.id })
        // A name that no longer exists gives error code 7, and an unknown session gives 401.
        assertEquals(7, videos.deleteFiles(url, listOf("gone.mp4"), 207, sid).error!!.code)
        assertEquals(401, videos.getFiles(url, 207, T0, T0 + 3600, "expired").error!!.code)
    }

    @Test
    fun streamsResolveToAPlaylist() {
        assertEquals("$url/v1/streams/207/1-live/live.m3u8", videos.getStreamId(null, url, 207, 1, sid).value)
        // An archive link redirects; the address it redirects to is handed back.
        assertEquals("$url/v1/streams/208/1-$T0/archive.m3u8", videos.getStreamId(T0, url, 208, 1, sid).value)
        // Channel 3 has no stream, which comes back as error code 4.
        assertEquals(4, videos.getStreamId(null, url, 207, 3, sid).error!!.code)
    }

    companion object {
        private lateinit var standIn: StandIn

        @BeforeClass @JvmStatic fun start() { standIn = StandIn() }

        @AfterClass @JvmStatic fun stop() = standIn.stop()
    }
}
