/*
 * Draws a video timeline and drives its cursor. A main-looper Handler posts tick once a second
 * while playing. tick advances currentTimeSec through onSegment, and pause removes the pending
 * tick, which is why setData, reset and touch-down all pause before they move the cursor. Touches
 * map x to seconds linearly over the span, and onDraw maps seconds back to x with the same span,
 * so the two stay in step.
 */
package com.jalberix.bravaro.presentation.support.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.jalberix.bravaro.domain.entities.VideoTimelineDomain

/**
 * A recording's timeline (times in seconds): its span, the recorded segments and a cursor. Playing
 * moves the cursor a second each second over the segments (skipping the gaps between them) and
 * reports each step; at the end it stops and reports the finish. Dragging moves the cursor and
 * reports the time it was dropped at; playing goes on after a drag if it was on. While a range
 * listener is set, a drag picks a range instead: its ends and the time it started at.
 */
class TimelineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var data: VideoTimelineDomain? = null
    private var playing = false
    /**
     * Records whether playback was on when the current drag began. ACTION_UP resumes playing only
     * if it was.
     */
    private var wasPlaying = false
    var isLandscape = false
        private set
    private var debounceMs = 0L
    /**
     * Event time of the last drag step reported, in the same clock as MotionEvent.eventTime. It
     * starts at 0.
     */
    private var lastStepAt = 0L
    /**
     * Set at touch-down only while a range listener exists. A non-null value means a range pick is
     * in progress.
     */
    private var rangeStart: Long? = null

    private var onStep: ((Long) -> Unit)? = null
    private var onStartDrag: (() -> Unit)? = null
    private var onStopDrag: ((Long) -> Unit)? = null
    private var onFinish: (() -> Unit)? = null
    private var onTimeSelected: ((Long, Long, Long) -> Unit)? = null

    var currentTimeSec: Long = 0
        private set

    /** Seconds from the start of the span to the cursor. */
    val currentProgress: Int get() = (currentTimeSec - (data?.startTime ?: 0)).toInt()

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Posts to the main looper, so tick runs on the UI thread, where invalidate may be called.
     */
    private val clock = Handler(Looper.getMainLooper())

    /**
     * Each run posts itself again, so while playing there is one pending tick at a time.
     */
    private val tick = object : Runnable {
        override fun run() {
            val timeline = data ?: return
            if (!playing) return
            // Example with segments 10–20 and 30–40 and the cursor at 19: 20 is not below the
            // first segment's end, so the second segment is taken and the cursor jumps to 30.
            // After the last segment, onSegment passes times through, so the cursor walks any
            // trailing gap one second at a time.
            currentTimeSec = onSegment(currentTimeSec + 1)
            // At or past endTime the cursor is clamped and playback stops. Finish is reported
            // instead of a step, and no further tick is posted.
            if (currentTimeSec >= timeline.endTime) {
                currentTimeSec = timeline.endTime
                pause()
                onFinish?.invoke()
            } else {
                onStep?.invoke(currentTimeSec)
                clock.postDelayed(this, STEP_MS)
            }
            invalidate()
        }
    }

    fun setData(timeline: VideoTimelineDomain) {
        // Pausing first removes any pending tick, so it cannot step over the new data.
        pause()
        data = timeline
        currentTimeSec = firstTime()
        invalidate()
    }

    /**
     * Inverse of currentProgress: start 1000 and progress 25 give 1025. With no data the start
     * counts as 0.
     */
    fun getTimeByProgress(progress: Int): Long = (data?.startTime ?: 0) + progress

    fun play() {
        // The guard keeps to a single tick chain. The first step comes one second after the call.
        if (data == null || playing) return
        playing = true
        clock.postDelayed(tick, STEP_MS)
    }

    fun pause() {
        playing = false
        // Removes the pending tick. playing = false also keeps a tick that is already running from
        // rescheduling.
        clock.removeCallbacks(tick)
    }

    /** Stops playing and drops a range being picked. */
    fun stop() {
        pause()
        // With rangeStart cleared, a following ACTION_UP reports a plain stop-drag instead of a
        // range.
        rangeStart = null
    }

    /** Stops and puts the cursor back at the start of the first segment. */
    fun reset() {
        stop()
        currentTimeSec = firstTime()
        invalidate()
    }

    fun setLandscape(landscape: Boolean) {
        isLandscape = landscape
        requestLayout()
    }

    /** While dragging, the cursor's time is reported at most once per [debounceMs] ms. */
    fun setDebounceFactor(debounceMs: Long) {
        // Zero, the default, reports every move.
        this.debounceMs = debounceMs
    }

    fun setOnPlaybackStepListener(listener: (Long) -> Unit) { onStep = listener }

    fun setOnStartDragListener(listener: () -> Unit) { onStartDrag = listener }

    fun setOnStopDragListener(listener: (Long) -> Unit) { onStopDrag = listener }

    fun setOnTimelineFinishListener(listener: () -> Unit) { onFinish = listener }

    fun setOnTimeSelectedListener(listener: (from: Long, to: Long, eventTime: Long) -> Unit) { onTimeSelected = listener }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Without data the view does not take the gesture, so none of its down, move or up events
        // are handled.
        if (data == null) return false
        // Every event, down and up included, first moves the cursor to the touch x. Events other
        // than down, move and up only move the cursor and redraw.
        currentTimeSec = timeAt(event.x)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Saved before pause, because pause clears playing.
                wasPlaying = playing
                pause()
                // Range mode is fixed at touch-down. A range listener set mid-drag does not change
                // this drag.
                if (onTimeSelected != null) rangeStart = currentTimeSec
                onStartDrag?.invoke()
            }
            // Example with debounceMs 200 and an old lastStepAt: moves at 1000, 1100 and 1250 ms
            // report at 1000 and 1250 only.
            MotionEvent.ACTION_MOVE -> if (event.eventTime - lastStepAt >= debounceMs) {
                lastStepAt = event.eventTime
                onStep?.invoke(currentTimeSec)
            }
            MotionEvent.ACTION_UP -> {
                val start = rangeStart
                rangeStart = null
                if (start != null) {
                    // The ends are ordered whatever the drag direction: down at 50 and up at 20
                    // give from 20, to 50 and eventTime 50. In range mode playback is not resumed.
                    onTimeSelected?.invoke(minOf(start, currentTimeSec), maxOf(start, currentTimeSec), start)
                } else {
                    onStopDrag?.invoke(currentTimeSec)
                    if (wasPlaying) play()
                }
            }
        }
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        val timeline = data ?: return
        paint.color = Color.DKGRAY
        // Drawing order matters: the background first, then the green segments over it, then the 4
        // px white cursor centred on its time.
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
        paint.color = Color.rgb(0x43, 0xA0, 0x47)
        timeline.timelineSegments.forEach { canvas.drawRect(xOf(it.startTime), 0f, xOf(it.endTime), height.toFloat(), paint) }
        paint.color = Color.WHITE
        canvas.drawRect(xOf(currentTimeSec) - 2, 0f, xOf(currentTimeSec) + 2, height.toFloat(), paint)
    }

    /**
     * The first segment in list order, else the span start, else 0 when there is no data.
     */
    private fun firstTime(): Long = data?.let { it.timelineSegments.firstOrNull()?.startTime ?: it.startTime } ?: 0

    /** [time], or the start of the next segment when it falls in a gap. */
    private fun onSegment(time: Long): Long {
        // Assumes segments in ascending order: the first one ending after time is taken as the
        // next one.
        val next = data?.timelineSegments?.firstOrNull { it.endTime > time } ?: return time
        return maxOf(time, next.startTime)
    }

    /**
     * At least 1, so xOf never divides by zero when start equals end.
     */
    private fun span(): Long = data?.let { (it.endTime - it.startTime).coerceAtLeast(1) } ?: 1

    private fun timeAt(x: Float): Long {
        val timeline = data ?: return 0
        // x outside the view is clamped, so a drag past either edge sticks to the span's ends.
        // Example: width 400, start 1000, span 200 and x 100 give 1000 + 0.25 × 200 = 1050.
        val share = if (width > 0) (x / width).coerceIn(0f, 1f) else 0f
        return timeline.startTime + (share * span()).toLong()
    }

    /**
     * Inverse of timeAt: in the same example, 1050 maps back to x 100.
     */
    private fun xOf(time: Long): Float = width * ((time - (data?.startTime ?: 0)).toFloat() / span())

    private companion object {
        // One playback step moves the timeline one second per second of real time.
        const val STEP_MS = 1000L
    }
}
