/*
 * Robolectric tests for TimelineView, a 1000 px bar covering 1000..2000 s, so each pixel is one
 * second and progress is seconds past 1000. Playback is driven by idling the main looper for whole
 * seconds and read back through the step, finish and drag listeners; the touch tests send down,
 * move and up events at chosen x positions.
 */
package com.jalberix.bravaro.presentation.support.views

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.jalberix.bravaro.domain.entities.TimelineSegmentDomain
import com.jalberix.bravaro.domain.entities.VideoTimelineDomain
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TimelineViewTest {

    /** A 1000 px timeline over 1000..2000 s with segments 1000..1002 and 1500..1502. */
    private fun timeline() = TimelineView(RuntimeEnvironment.getApplication()).apply {
        // The view is measured and laid out before setData, so its 1000 px width exists when the
        // pixel-to-second mapping is needed.
        measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1000, 40)
        setData(
            VideoTimelineDomain(
                1000, 1000, 2000, listOf(TimelineSegmentDomain(1000, 1002), TimelineSegmentDomain(1500, 1502))
            )
        )
    }

    /**
     * This advances the main looper by n seconds of fake time, which drives playback.
     */
    private fun seconds(n: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(n))

    private fun TimelineView.touch(action: Int, x: Float) {
        val now = SystemClock.uptimeMillis()
        // y 20 is the middle of the 40 px high view.
        dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 20f, 0))
    }

    @Test
    fun playingStepsOverTheSegmentsSkipsTheGapAndFinishesAtTheEnd() {
        val view = timeline()
        val steps = mutableListOf<Long>()
        var finished = 0
        view.setOnPlaybackStepListener { steps += it }
        view.setOnTimelineFinishListener { finished++ }

        // Three seconds give three steps: 1001, then 1500, because the gap 1003..1499 between the
        // segments is skipped, then 1501; progress 501 is 1501 - 1000.
        view.play()
        seconds(3)
        assertEquals(listOf(1001L, 1500L, 1501L), steps)
        assertEquals(501, view.currentProgress)
        assertEquals(1501L, view.getTimeByProgress(view.currentProgress))

        view.pause()
        // While paused, five idle seconds leave the time at 1501.
        seconds(5)
        assertEquals(1501L, view.currentTimeSec)

        view.play()
        // 600 s is far more than the 499 s left, so playback reaches 2000 and the finish listener
        // fires exactly once.
        seconds(600)
        assertEquals(2000L, view.currentTimeSec)
        assertEquals(1, finished)

        view.reset()
        assertEquals(1000L, view.currentTimeSec)
    }

    @Test
    fun aDragMovesTheCursorAndWithARangeListenerPicksARangeInstead() {
        val view = timeline()
        val dropped = mutableListOf<Long>()
        view.setOnStopDragListener { dropped += it }
        // A tap going down at x 100 and up at x 250 drops the cursor where it was released: 1000 +
        // 250 = 1250, reported once.
        view.touch(MotionEvent.ACTION_DOWN, 100f)
        view.touch(MotionEvent.ACTION_UP, 250f)
        assertEquals(listOf(1250L), dropped)
        assertEquals(1250L, view.currentTimeSec)

        val ranges = mutableListOf<Triple<Long, Long, Long>>()
        // Once a range listener is set, a drag from x 600 through 400 to 300 selects 1300..1600 in
        // ascending order, with 1600 as the event time, and the stop-drag listener gets nothing
        // new.
        view.setOnTimeSelectedListener { from, to, eventTime -> ranges += Triple(from, to, eventTime) }
        view.touch(MotionEvent.ACTION_DOWN, 600f)
        view.touch(MotionEvent.ACTION_MOVE, 400f)
        view.touch(MotionEvent.ACTION_UP, 300f)
        assertEquals(listOf(Triple(1300L, 1600L, 1600L)), ranges)
        assertEquals(listOf(1250L), dropped)
    }
}
