/*
 * Runs the app's video screens end to end under Robolectric. MainActivity is launched against a
 * StandIn server, and the tests tap views by their visible text, lay the window out by hand and
 * drag along timelines. They then check the views, the player shadows, DownloadManager and the
 * server's own records. Every test starts with openVideo, which goes from the units list through a
 * unit's card to one tab of its video screen. layout() runs inside the waits so that lists get a
 * size and bind their rows, and lists are looked up again on every use.
 */
package app.streams

import android.app.DownloadManager
import android.media.MediaPlayer
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import android.widget.VideoView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import app.settings.awaitUntil
import app.settings.visibleTexts
import app.videoapi.VideoRepository
import com.fleetlogix.quantum.R
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import com.jalberix.bravaro.presentation.MainActivity
import com.jalberix.bravaro.presentation.support.views.TimelineView
import network.HttpClient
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
import java.net.URL
import java.time.Duration

/** A unit's video, opened from its card, from MainActivity against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class VideoScreensTest {
    private val standIn = StandIn()
    private lateinit var activity: MainActivity

    /**
     * Stops the server that this test instance started.
     */
    @After
    fun stop() = standIn.stop()

    /** Lets a frame pass and lays the screen out, [height] pixels tall. */
    private fun layout(height: Int = 1920) = activity.window.decorView.run {
        // The short idle lets posted frame work run first; the window is then measured at exactly
        // 1080 wide by height tall and laid out from the top left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        layout(0, 0, 1080, height)
    }

    /** Drags a finger along [bar] through the [shares] of its width. */
    private fun drag(bar: View, vararg shares: Float) {
        val t = SystemClock.uptimeMillis()
        // One event per share, each 200 ms after the previous one: the first presses, the last
        // releases and the others move, all at mid-height; drag(bar, 0.2f, 0.5f) on a 1000-pixel
        // bar presses at x 200 and releases at x 500.
        shares.forEachIndexed { i, share ->
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; shares.lastIndex -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 200L, action, bar.width * share, bar.height / 2f, 0))
        }
        // Idling lets whatever the bar posted to the main looper run before the test checks it.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps the topmost shown view showing [text] (or the view around it that takes taps). */
    private fun click(text: String) {
        // The search goes depth-first in child order, so the last match is the one drawn above the
        // others.
        fun find(view: View): List<View> = when {
            view is TextView && view.text.toString() == text && view.isShown -> listOf(view)
            view is ViewGroup -> view.children.flatMap { find(it) }.toList()
            else -> emptyList()
        }
        // Laying out first lets lists bind the row that holds the text.
        layout()
        var view = find(activity.window.decorView).last()
        // Climbs to the nearest clickable ancestor, so a label inside a row taps the row.
        while (!view.isClickable) view = view.parent as View
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Null both when the id is missing and when the view or one of its ancestors is hidden.
     */
    private fun <T : View> shown(id: Int): T? = activity.findViewById<T>(id)?.takeIf { it.isShown }

    /**
     * Empty when nothing was set, so endsWith checks simply fail until a link arrives.
     */
    private fun VideoView.uri() = shadowOf(this).videoURIString.orEmpty()

    /** Opens the unit's card from the units list. */
    private fun openCard(name: String) {
        // Looked up again on every call, because the list rebinds its rows; a row matches when the
        // name is among its visible texts.
        val row = { activity.findViewById<RecyclerView>(R.id.units_recycler_view)?.children?.firstOrNull { name in visibleTexts(it) } }
        // Each pass lays the screen out so the list binds its rows before the lookup.
        awaitUntil { layout(); row() != null }
        row()!!.performClick()
        awaitUntil { shown<View>(R.id.pager) != null }
    }

    /** Opens the video of "Camera van 07" (a recorder with two cameras) from its card, at its part [tab]. */
    private fun openVideo(tab: String) {
        // Sets the activity that layout, click and shown all work on, so this must run first in
        // every test.
        activity = standIn.launchApp()
        openCard("Camera van 07")
        awaitUntil { shown<View>(R.id.video_button) != null }
        click("Video")
        // The video screen is ready once its three tabs are there; the tab is then picked by its
        // text.
        awaitUntil { (shown<TabLayout>(R.id.tab_layout)?.tabCount ?: 0) == 3 }
        click(tab)
    }

    /**
     * A unit without a recorder offers no video; the live grid shows the cameras by name, one opens full screen
     * with its name, play/pause and mini-map; the camera chosen is the one the grid shows, kept on the server.
     */
    @Test
    fun liveGridShowsTheCamerasByNameOpensOneFullScreenAndKeepsTheCameraChosen() {
        openVideo("Live")
        // Evaluated again on each use, so it gives null while the grid is missing or hidden.
        val grid = { shown<RecyclerView>(R.id.streams_recycler) }
        awaitUntil { layout(); grid()?.childCount == 2 }
        assertTrue(visibleTexts(grid()!!).containsAll(listOf("Front", "Cabin")))
        val tile = grid()!!.getChildAt(0).findViewById<VideoView>(R.id.streaming_view)!!
        // The first tile must end up playing the live link of unit 207, camera 1.
        awaitUntil { tile.uri().endsWith("/v1/streams/207/1-live/live.m3u8") }

        // Tapping the tile opens the full-screen view titled with the camera's name; pause swaps
        // in the play icon, and the mini-map appears later.
        tile.performClick()
        awaitUntil { shown<View>(R.id.full_screen_stream_view) != null }
        assertEquals("Front", activity.findViewById<MaterialToolbar>(R.id.toolbar)!!.title)
        activity.findViewById<View>(R.id.pause_icon)!!.performClick()
        assertTrue(shown<View>(R.id.play_icon) != null)
        awaitUntil { shown<View>(R.id.map_container) != null }
        // The toolbar's first image button leads back to the grid, where the cameras button shows
        // again.
        activity.findViewById<MaterialToolbar>(R.id.toolbar)!!.children.first { it is ImageButton }.performClick()

        awaitUntil { shown<View>(R.id.cameras_button) != null }
        // In the cameras dialog Cabin is picked and confirmed, which leaves only Cabin in the
        // grid.
        click("Cameras")
        click("Cabin")
        click("OK")
        awaitUntil { layout(); grid()?.childCount == 1 && "Cabin" in visibleTexts(grid()!!) }
        // The choice is read back from the server, which marks Front not visible; the body doubles
        // as the assertion message, so a failure shows it.
        val kept = call("unit/get_video_settings", """{"itemId":207}""")
        assertTrue(kept, kept.contains("""{"id":1,"name":"Front","visible":false}"""))

        // Two backs return to the units list, and a unit with no recorder is opened from there.
        activity.onBackPressed()
        activity.onBackPressed()
        openCard("Truck 01")
        // The card has loaded once NF 100 shows; a further second gives a late video button time
        // to appear before the check that there is none.
        awaitUntil { "NF 100" in visibleTexts(activity.window.decorView) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(null, shown<View>(R.id.video_button))
    }

    /**
     * The files come by date, named by camera at the unit's time, the tag filter keeps the tagged ones and
     * download lists the files shown and queues the ticked ones; the files recorded together open side by side on
     * one timeline.
     */
    @Test
    fun filesByDateOpenSideBySideFilterByTagAndDownload() {
        openVideo("Files")
        val files = { shown<RecyclerView>(R.id.files_recycler) }
        // The first date's three files are listed under their date header, and each row gives the
        // time and the camera.
        awaitUntil { layout(); files()?.childCount == 3 }
        assertTrue("Jun 03" in visibleTexts(activity.window.decorView))
        val rows = files()!!.children.map { (it as TextView).text.toString() }.toList()
        assertEquals(listOf("08:05:00  Front", "08:05:00  Cabin", "10:00:00  Front"), rows)

        // Opening the first file shows both cameras recorded at that time side by side.
        files()!!.getChildAt(0).performClick()
        val previews = { shown<RecyclerView>(R.id.video_files_recycler) }
        awaitUntil { layout(); previews()?.childCount == 2 }
        assertEquals(listOf("Front", "Cabin"), previews()!!.children.map { it.findViewById<TextView>(R.id.camera_name)!!.text.toString() }.toList())
        awaitUntil { shown<View>(R.id.map_container) != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val preview = previews()!!.getChildAt(0).findViewById<VideoView>(R.id.video_files_view)!!
        // Preparing the first preview with a 60-second duration starts the shared timeline, which
        // must stand at T0 + 300, the same time as in the first file's name below.
        shadowOf(preview).onPreparedListener.onPrepared(object : MediaPlayer() {
            override fun getDuration() = 60_000
        })
        awaitUntil { activity.findViewById<TimelineView>(R.id.timeline)!!.currentTimeSec == T0 + 300 }
        // In a window with no room left for the grid no preview is bound, and pause, play and a drag still work.
        layout(height = 300)
        assertEquals(0, previews()!!.childCount)
        activity.findViewById<View>(R.id.play_icon)!!.performClick()
        assertTrue(shown<View>(R.id.pause_icon) != null)
        activity.findViewById<View>(R.id.pause_icon)!!.performClick()
        assertTrue(shown<View>(R.id.play_icon) != null)
        // After pause and play, a drag along the timeline in the short window must still work;
        // back then returns to the files list.
        drag(activity.findViewById<TimelineView>(R.id.timeline)!!, 0.2f, 0.5f)
        activity.onBackPressed()

        awaitUntil { shown<View>(R.id.tag_label) != null }
        // The three files' download names, in list order.
        val names = listOf("207_1_${T0 + 300}.mp4", "207_2_${T0 + 300}.mp4", "207_1_${T0 + 7200}.mp4")
        val listed = { visibleTexts(activity.window.decorView).containsAll(names) }
        // Download first lists the names of the files shown; tapping the second name leaves that
        // file out, and the next Download queues the other two and closes the list.
        click("Download")
        awaitUntil { listed() }
        click(names[1])
        click("Download")
        awaitUntil { layout(); !listed() }
        val downloads = shadowOf(activity.getSystemService(DownloadManager::class.java))
        assertEquals(2, downloads.requestCount)
        // Requests 0 and 1 are the two that were queued, the first file's and the third file's.
        val requests = (0L..1L).map { shadowOf(downloads.getRequest(it)) }
        assertEquals(listOf(names[0], names[2]), requests.map { it.title.toString() })
        // The first request's link is fetched directly: it serves an MP4 file, whose bytes 4 to 8
        // read ftyp.
        val file = URL(requests[0].uri.toString()).openConnection()
        assertEquals("video/mp4", file.contentType)
        assertEquals("ftyp", String(file.getInputStream().readBytes(), 4, 4))
        // Tapping all three names and downloading again queues nothing more, so the count stays at
        // two.
        click("Download")
        awaitUntil { listed() }
        names.forEach(::click)
        click("Download")
        assertEquals(2, downloads.requestCount)
        awaitUntil { layout(); !listed() }
        awaitUntil { shown<View>(R.id.tag_label) != null }
        // The tag filter picks Alarm, which leaves one file; after a short wait the label names
        // the tag.
        click("All tags")
        click("Alarm")
        awaitUntil { layout(); files()?.childCount == 1 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals("Alarm", activity.findViewById<TextView>(R.id.tag_label)!!.text.toString())
        // Download now lists only the tagged file, the one at T0 + 7200.
        click("Download")
        awaitUntil { "207_1_${T0 + 7200}.mp4" in visibleTexts(activity.window.decorView) }
        assertTrue("207_1_${T0 + 300}.mp4" !in visibleTexts(activity.window.decorView))
    }

    /** A camera's archive plays from its timeline, seeks where it is dropped, and a cut is saved, or is said not to be. */
    @Test
    fun archivePlaysSeeksAndSavesACut() {
        openVideo("Archive")
        // Picking Front opens that camera's archive player.
        click("Front")
        awaitUntil { shown<View>(R.id.play_icon) != null }
        val video = activity.findViewById<VideoView>(R.id.video_view)!!
        val bar = activity.findViewById<TimelineView>(R.id.timeline_view)!!

        activity.findViewById<View>(R.id.play_icon)!!.performClick()
        // Play loads the archive from time T0 + 300; once the player is prepared, three seconds of
        // main-looper time move the timeline on by about three seconds.
        awaitUntil { video.uri().endsWith("/v1/streams/207/1-${T0 + 300}/archive.m3u8") }
        shadowOf(video).onPreparedListener.onPrepared(MediaPlayer())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(bar.currentTimeSec in T0 + 301..T0 + 303)

        // A drag dropped halfway along the bar makes the player load the archive from the time it
        // was dropped at.
        drag(bar, 0.1f, 0.5f)
        val dropped = bar.currentTimeSec
        awaitUntil { video.uri().endsWith("/1-$dropped/archive.m3u8") }
        // A link that fails to play is asked for once more; when the fresh one fails too, the player says so and stops.
        shadowOf(video).onErrorListener.onError(MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
        awaitUntil { video.uri().endsWith("/1-$dropped/archive.m3u8") }
        shadowOf(video).onErrorListener.onError(MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
        awaitUntil { ShadowToast.getTextOfLatestToast() == "Live stream is not available" }
        // A second later the player holds no link; clearing the toast record keeps the old toast
        // out of the checks below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("", video.uri())
        ShadowToast.reset()

        // Cut, then save, then the Alarm tag; a tiny drag from the start of the bar marks the cut,
        // and the server is then asked whether file 501 got the tag.
        activity.findViewById<View>(R.id.cut_icon)!!.performClick()
        activity.findViewById<View>(R.id.save_icon)!!.performClick()
        click("Alarm")
        drag(bar, 0f, 0.002f, 0.004f)
        awaitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("The files are being saved", ShadowToast.getTextOfLatestToast())
        // Read straight from the server through VideoRepository, for the hour from T0, without
        // going through the UI.
        val file = VideoRepository(standIn.client).getFiles(standIn.url, 207, T0, T0 + 3600, standIn.sid).value!!.first { it.id == 501L }
        assertEquals(listOf("alarm"), file.tags)

        // A second cut, dragged across the middle of the bar, is reported as not saved.
        drag(bar, 0.4f, 0.6f)
        awaitUntil { ShadowToast.getTextOfLatestToast() == "Could not save playback" }
    }

    /**
     * Posts one ajax request with the session id and returns the body as text.
     */
    private fun call(svc: String, params: String) = standIn.client.sendAjaxRequest("${standIn.url}/bravaro/ajax.html", HttpClient.RequestParams().apply {
        add("svc", svc)
        add("params", params)
        add("sid", standIn.sid)
    }).body!!.string()
}
