/*
 * Tests the live-video views on their own: a grid adapter whose tiles each play one camera's link,
 * a full-screen view that asks for a fresh link when a stored one fails, and layouts that their
 * bindings must be able to inflate. Links come from a HistoryInfoViewEvent built over two proxies,
 * so each URL shows which unit and channel was asked for. The Robolectric VideoView shadow then
 * shows what each view was told to play.
 */
package app.streams

import android.os.Looper
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.StreamBinding
import app.databinding.UnitVideoBinding
import app.databinding.VideoFilesFragmentBinding
import app.databinding.VideoFilesItemBinding
import app.repository.UserSettingsStore
import app.repository.VideoFilesRepository
import app.usecase.video.HistoryInfoViewEvent
import app.videofiles.VideoFilesFullScreenBinding
import com.jalberix.bravaro.domain.entities.video.StreamCamera
import com.jalberix.bravaro.presentation.support.views.streaming.StreamingViewFullScreen
import databinding.LiveStreamBinding
import ed.CameraSelectDialogBinding
import ed.VideoFilesBinding
import lh.UnitModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowVideoView
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class StreamsTest {

    /**
     * setup drives the activity through its lifecycle to resumed, so views get a live activity
     * context.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /** Live links as the server gives them: one per unit and channel; channel 9 has no camera. */
    private val links = HistoryInfoViewEvent(
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(VideoFilesRepository::class.java)) { _, _, args ->
            if (args[2] == 9) throw IllegalStateException("no camera") else "http://server/live/${args[1]}-${args[2]}.m3u8"
        } as VideoFilesRepository,
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(UserSettingsStore::class.java)) { _, _, _ -> "http://server" }
            as UserSettingsStore
    )

    /**
     * Unlike awaitUntil, this gives up silently after 20 seconds and leaves the failure to the
     * assertions that follow.
     */
    private fun idle(until: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!until() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /**
     * Shadow.extract works here because StreamingViewFullScreen is a VideoView.
     */
    private fun StreamingViewFullScreen.shadow(): ShadowVideoView = Shadow.extract(this)

    @Test
    fun eachTileOfTheGridPlaysItsCamerasLiveStreamAndOpensItWithThatLink() {
        val opened = mutableListOf<String>()
        val errors = mutableListOf<String>()
        // Errors and taps are collected through the adapter's callbacks; the tap callback receives
        // the link, unit id, channel id and camera name.
        val adapter = StreamsAdapter({ errors += it }, UnitModel(207, "Camera van 07")) { link, unitId, chId, name ->
            opened += "$link $unitId $chId $name"
        }
        adapter.submitList(listOf(StreamCamera(1, "Front"), StreamCamera(9, "Cabin")))
        val grid = RecyclerView(activity).apply { layoutManager = GridLayoutManager(activity, 2) }
        // Holders are created and bound by hand, with no layout pass, and the links are set before
        // binding so that each tile's request goes through them.
        val tiles = (0 until adapter.itemCount).map { position ->
            adapter.createViewHolder(grid, 0).also {
                it.binding.streamingView.historyInfoViewEvent = links
                adapter.bindViewHolder(it, position)
            }.binding.streamingView
        }
        // Waits for both outcomes: channel 9's failure reported through the callback, and channel
        // 1's link set on the first tile.
        idle { errors.isNotEmpty() && tiles[0].streamLink != null }

        assertEquals("http://server/live/207-1.m3u8", tiles[0].shadow().videoURIString)
        assertEquals(ShadowVideoView.START, tiles[0].shadow().currentVideoState)
        assertEquals(listOf(1, 9), tiles.map { it.getChId() })
        // The camera with no link produces exactly one error message.
        assertEquals(listOf("Live stream is not available"), errors)

        // A tap on a tile passes its link, unit, channel and camera name to the callback.
        tiles[0].performClick()
        assertEquals(listOf("http://server/live/207-1.m3u8 207 1 Front"), opened)
    }

    @Test
    fun aStoredLinkThatFailsIsAskedForAgainByUnitAndChannel() {
        val view = StreamingViewFullScreen(activity).apply { historyInfoViewEvent = links }
        val errors = mutableListOf<String>()
        // A stored link plays as given, without asking for a fresh one.
        view.startByLink("http://server/old.m3u8", 207, 2) { errors += it }
        assertEquals("http://server/old.m3u8", view.shadow().videoURIString)

        // A player error makes the view ask again for unit 207 and channel 2, and the fresh link
        // replaces the old one in the player.
        view.shadow().onErrorListener.onError(null, 1, 0)
        idle { view.streamLink == "http://server/live/207-2.m3u8" }
        assertEquals("http://server/live/207-2.m3u8", view.shadow().videoURIString)
        assertEquals(false, view.isStopped())

        view.stop()
        assertEquals(true, view.isStopped())
        // The retry succeeded, so no error reached the callback.
        assertEquals(emptyList<String>(), errors)
    }

    @Test
    fun theVideoLayoutsHoldTheViewsTheirBindingsLookUp() {
        val inflater = LayoutInflater.from(activity)
        val parent = FrameLayout(activity)
        // Each binding's inflate looks up its views by id, so inflating is the whole test: a
        // missing view makes it throw.
        listOf(
            { CameraSelectDialogBinding.inflate(inflater, parent, false).root },
            { VideoFilesBinding.inflate(inflater, parent, false).root },
            { LiveStreamBinding.inflate(inflater, parent, false).root },
            { StreamBinding.inflate(inflater, parent, false).root },
            { UnitVideoBinding.inflate(inflater, parent, false).root },
            { VideoFilesFragmentBinding.inflate(inflater, parent, false).root },
            { VideoFilesItemBinding.inflate(inflater, parent, false).root },
            { VideoFilesFullScreenBinding.inflate(inflater, parent, false).root },
        ).forEach { it() }
    }
}
