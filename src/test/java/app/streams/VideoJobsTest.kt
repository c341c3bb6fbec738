package app.streams

import android.media.MediaPlayer
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import app.picker2.UnitVideoController
import app.prefs.Preferences
import app.settings.awaitUntil
import app.settings.visibleTexts
import app.storage.Storage
import app.videoapi.VideoRepository
import app.videofiles.VideoFilesFragment
import com.fleetlogix.quantum.R
import com.jalberix.bravaro.data.repository.UnitStreamsSettingsData
import com.jalberix.bravaro.domain.entities.TimelineSegmentDomain
import com.jalberix.bravaro.domain.entities.VideoTimelineDomain
import com.jalberix.bravaro.presentation.MainActivity
import com.jalberix.bravaro.presentation.support.views.TimelineView
import lh.UnitModel
import network.StandIn
import network.StandIn.Companion.T0
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** J20-J22 from MainActivity against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class VideoJobsTest {
    private val standIn = StandIn()
    private val van = UnitModel(207, "Camera van 07")

    @After
    fun stop() = standIn.stop()

    /** Taps the topmost view showing [text]. */
    private fun MainActivity.click(text: String) {
        fun find(view: View): List<View> = when {
            view is TextView && view.text.toString() == text -> listOf(view)
            view is ViewGroup -> (0 until view.childCount).flatMap { find(view.getChildAt(it)) }
            else -> emptyList()
        }
        find(window.decorView).last().performClick()
    }

    private fun VideoView.uri() = shadowOf(this).videoURIString.orEmpty()

    /** J20: the unit's visible cameras play in a grid; one opens full screen, and back shows the grid again. */
    @Test
    fun liveGridOpensACameraFullScreenAndBackReturns() {
        val activity = standIn.launchApp()
        Preferences(Storage(activity)).storage.session.saveUnitStreamsSettings(207, UnitStreamsSettingsData(false, mapOf(1 to true, 2 to true, 3 to false)))
        activity.openController(LiveStreamFragment(207, van.name, van))
        val grid = { activity.findViewById<RecyclerView>(R.id.streams_recycler) }
        awaitUntil { grid()?.childCount == 2 }
        val tile = grid()!!.getChildAt(0).findViewById<VideoView>(R.id.streaming_view)!!
        awaitUntil { tile.uri().endsWith("/v1/streams/207/1-live/live.m3u8") }

        tile.performClick()
        awaitUntil { activity.findViewById<View>(R.id.full_screen_stream_view) != null }
        assertEquals(tile.uri(), activity.findViewById<VideoView>(R.id.full_screen_stream_view)!!.uri())
        activity.onBackPressed()
        awaitUntil { grid()?.visibility == View.VISIBLE && grid()?.childCount == 2 }
        awaitUntil { grid()!!.getChildAt(0).findViewById<VideoView>(R.id.streaming_view)!!.uri().isNotEmpty() }
    }

    /** J21: the unit's files come by date from the server; the tag filter keeps the tagged ones. */
    @Test
    fun videoFilesByDateAndTagFilter() {
        val activity = standIn.launchApp()
        activity.openController(VideoFilesFragment(van))
        val files = { activity.findViewById<RecyclerView>(R.id.files_recycler)!! }
        awaitUntil { files().childCount == 3 }
        assertTrue("Jun 03" in visibleTexts(activity.window.decorView))

        activity.findViewById<View>(R.id.tag_label)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        activity.click("Alarm")
        awaitUntil { files().childCount == 1 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals("Alarm", activity.findViewById<TextView>(R.id.tag_label)!!.text.toString())
    }

    /** J22: the archive plays from its timeline, seeks where it is dropped, and a cut is saved, or is said not to be. */
    @Test
    fun archivePlaysSeeksAndSavesACut() {
        val activity = standIn.launchApp()
        val timeline = VideoTimelineDomain(T0 + 300, T0 + 300, T0 + 420, listOf(TimelineSegmentDomain(T0 + 300, T0 + 360)))
        activity.openController(UnitVideoController(timeline, 207, 1, "Front"))
        awaitUntil { activity.findViewById<View>(R.id.play_icon) != null }
        val video = activity.findViewById<VideoView>(R.id.video_view)!!
        val bar = activity.findViewById<TimelineView>(R.id.timeline_view)!!

        activity.findViewById<View>(R.id.play_icon)!!.performClick()
        awaitUntil { video.uri().endsWith("/v1/streams/207/1-${T0 + 300}/archive.m3u8") }
        shadowOf(video).onPreparedListener.onPrepared(MediaPlayer())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(bar.currentTimeSec in T0 + 301..T0 + 303)

        fun drag(vararg shares: Float) {
            val t = SystemClock.uptimeMillis()
            shares.forEachIndexed { i, share ->
                val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; shares.lastIndex -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
                bar.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 200L, action, bar.width * share, bar.height / 2f, 0))
            }
            shadowOf(Looper.getMainLooper()).idle()
        }
        drag(0.1f, 0.25f)
        awaitUntil { video.uri().contains("${T0 + 330}") }

        activity.findViewById<View>(R.id.cut_icon)!!.performClick()
        activity.findViewById<View>(R.id.save_icon)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        activity.click("Alarm")
        drag(0.1f, 0.2f, 0.4f)
        awaitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("The files are being saved", ShadowToast.getTextOfLatestToast())
        val file = VideoRepository(standIn.client).getFiles(standIn.url, 207, T0, T0 + 3600, standIn.sid).value!!.first { it.id == 501L }
        assertEquals(listOf("alarm"), file.tags)

        drag(0.6f, 0.9f)
        awaitUntil { ShadowToast.getTextOfLatestToast() == "Could not save playback" }
    }
}
