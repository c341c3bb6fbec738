/*
 * Tests the video history path. HistoryEventHandler groups files into days and builds a camera's
 * timeline, FilesAdapter filters by tag, and ArchivePresenter saves a cut range through
 * HistoryDataUseCase. The repositories are dynamic proxies built by Fake, which log every call so
 * exact arguments can be checked. Asynchronous results are waited on either with awaitMain or with
 * await(), which pumps the Robolectric main looper.
 */
package app.videofiles

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.executor.PostExecutionThread
import app.picker2.UnitVideoView
import app.repository.UnitRepository
import app.repository.UserSettingsStore
import app.repository.VideoFilesRepository
import app.ui.archive.ArchivePresenter
import app.usecase.video.HistoryDataUseCase
import app.usecase.video.HistoryEventHandler
import com.jalberix.bravaro.domain.entities.TimelineSegmentDomain
import com.jalberix.bravaro.domain.entities.VideoTimelineDomain
import com.jalberix.bravaro.domain.entities.video.VideoFilesDomain
import id.UseCaseResult
import id.awaitMain
import lh.UnitModel
import lh.VideoFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import support.ItemClickListener2
import java.lang.reflect.Proxy
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class VideoFilesTest {

    /** Records each call as "name(args)" and answers from answers by name (a Throwable is thrown). */
    private class Fake(val answers: Map<String, Any?> = emptyMap()) {
        /**
         * Each entry is the method name followed by its arguments joined with ", ", which the
         * tests later split on spaces.
         */
        val calls = mutableListOf<String>()

        inline fun <reified T> of(): T =
            Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, m, args ->
                calls += "${m.name}(${args.orEmpty().joinToString()})"
                // A Throwable answer is thrown from the proxy; the failing save in the last test
                // is produced this way.
                when (val answer = answers[m.name]) {
                    is Throwable -> throw answer
                    else -> answer
                }
            } as T
    }

    private val store = Fake(mapOf("getServerUrl" to "http://server")).of<UserSettingsStore>()

    private fun file(name: String, channel: Int, start: Long, tags: List<String> = emptyList()) =
        VideoFilesDomain(name, 207, channel, start, 60, null, tags)

    @Test
    fun filesComeByDayInTheUnitsZoneLatestFirstAndTheTagFilterKeepsTheTaggedOnes() {
        // 2024-06-03 23:30 and 2024-06-04 00:30 in UTC+2 are on two days there, one day in UTC.
        val late = 1717450200L
        // The files come unsorted and span two channels; b starts an hour after a and carries the
        // "alarm" tag.
        val files = Fake(
            mapOf("getVideoFiles" to listOf(file("b", 2, late + 3600, listOf("alarm")), file("a", 1, late), file("c", 1, late + 3600)))
        )
        val handler = HistoryEventHandler(files.of<VideoFilesRepository>(), Fake().of<UnitRepository>(), store)
        val days = awaitMain { handler.getFilesByDate(207, TimeZone.getTimeZone("GMT+2")).subscribe(it) }
            .fold({ error(it) }, { it })
        // In GMT+2, late falls 30 minutes before midnight and late + 3600 falls 30 minutes after
        // it, so a sits on one day and b and c on the next, which is listed first.
        assertEquals(listOf("Jun 04" to listOf("b", "c"), "Jun 03" to listOf("a")), days.map { (day, dayFiles) -> day.title to dayFiles.map(VideoFile::name) })
        // Each day's date is the start of that day in GMT+2: 1717452000 is late + 1800, and
        // 1717365600 is 86400 seconds earlier.
        assertEquals(listOf(1717452000L, 1717365600L), days.map { it.first.date })
        // Splitting the single recorded call on spaces and keeping words 0, 2 and 3 checks the
        // name with the first argument, then the third and fourth arguments, leaving the second
        // unchecked.
        assertEquals(listOf("getVideoFiles(0,", "207,", "http://server)"), files.calls.single().split(" ").let { listOf(it[0], it[2], it[3]) })

        val adapter = FilesAdapter(RecyclerView(RuntimeEnvironment.getApplication()), null, object : ItemClickListener2<VideoFile> {
            override fun onItemClick(item: VideoFile, v: View, position: Int) {}
        })
        adapter.setItems(days[0].second)
        // The filter publishes its result through the main looper, so await() pumps the looper
        // until the list changes.
        adapter.filter.filter("alarm")
        await { adapter.currentItems.size == 1 }
        assertEquals(listOf("b"), adapter.currentItems.map(VideoFile::name))
        // An empty query brings back both of the day's files.
        adapter.filter.filter("")
        await { adapter.currentItems.size == 2 }
        assertEquals(2, adapter.itemCount)
    }

    /**
     * Runs queued main-looper tasks and sleeps 5 ms between checks. After 20 s it stops waiting
     * without failing, and the assertion that follows reports the problem.
     */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    @Test
    fun aCamerasRecordingsMakeItsArchiveTimelineAndACameraWithoutAnyHasNone() {
        // On channel 1, a covers 900 to 960 and b covers 1000 to 1060, each being 60 s long. The
        // timeline therefore runs from 900 to 1060 with a gap between the two segments. c is on
        // channel 2 and plays no part.
        val files = Fake(mapOf("getVideoFiles" to listOf(file("b", 1, 1000), file("c", 2, 1030), file("a", 1, 900))))
        val handler = HistoryEventHandler(files.of<VideoFilesRepository>(), Fake().of<UnitRepository>(), store)
        val timeline = awaitMain { handler.getTimeline(207, 1).subscribe(it) }.fold({ error(it) }, { it })
        assertEquals(VideoTimelineDomain(900, 900, 1060, listOf(TimelineSegmentDomain(900, 960), TimelineSegmentDomain(1000, 1060))), timeline)
        // No file is on channel 3, which gives a Failure rather than an empty timeline.
        assertTrue(awaitMain { handler.getTimeline(207, 3).subscribe(it) } is UseCaseResult.Failure)
    }

    /**
     * Records only the saving message and the save error, in the order they are shown.
     */
    private class ArchiveView : UnitVideoView {
        val shown = mutableListOf<String>()
        override fun updateUnit(unit: UnitModel) {}
        override fun showSavingMessage() { shown += "saving" }
        override fun onVideoTagSelected(tag: String) {}
        override fun showSaveError() { shown += "error" }
        override fun refreshMapRouter() {}
    }

    @Test
    fun aCutRangeIsSavedAsATaggedPieceOfTheCamerasRecordingOrTheViewSaysItCouldNotBe() {
        val files = Fake()
        val view = ArchiveView()
        val presenter = ArchivePresenter(PostExecutionThread(), HistoryDataUseCase(files.of<VideoFilesRepository>(), store))
        presenter.attachView(view)

        presenter.selectTime(207, 2, "alarm", 1717391110, 1717391130, 1717391120)
        await { view.shown.isNotEmpty() }
        // selectTime's last argument, 1717391120, is passed first as a Double, followed by the
        // start, 1717391110. The length 20 is 1717391130 − 1717391110. Double's toString prints
        // the two times in E notation.
        assertEquals(listOf("saveVideoFile(207, alarm, 2, 1.71739112E9, 1.71739111E9, 20, http://server)"), files.calls)

        val failing = Fake(mapOf("saveVideoFile" to IllegalStateException("no file there")))
        ArchivePresenter(PostExecutionThread(), HistoryDataUseCase(failing.of<VideoFilesRepository>(), store)).apply {
            attachView(view)
            selectTime(207, 2, "alarm", 1717391110, 1717391130, 1717391120)
        }
        // The same view is reused: the first run left "saving", and the failing save adds only
        // "error", with no saving message of its own.
        await { view.shown.size == 2 }
        assertEquals(listOf("saving", "error"), view.shown)
    }
}
