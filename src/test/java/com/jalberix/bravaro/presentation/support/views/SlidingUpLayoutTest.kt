/*
 * Robolectric tests for SlidingUpLayout and SlidingUpLayoutWithHeader, driving them only through
 * touch events on one shared header view and through their state setters. Each builder adds the
 * panel, runs the protected onFinishInflate by reflection, lays everything out at 1000 x 1000 px
 * and sets Opened at 60 %, so FullyOpened is a top margin of 0, Opened is 600 and Closed is 900.
 * After a release or a setState call, the tests advance the main looper so the panel settles
 * before its top margin or state is checked.
 */
package com.jalberix.bravaro.presentation.support.views

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.fleetlogix.quantum.R
import common.SlidingMarginListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SlidingUpLayoutTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own activity and header;
     * touch() and drag() always dispatch on this header.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val header = View(activity)

    /** A 1000 px high layout whose panel holds a 100 px header; Opened is at 600 px (60 %). */
    private fun slidingUpLayout(): SlidingUpLayout {
        // The layout is built in code with a null AttributeSet, so nothing is inflated and
        // onFinishInflate has to be called by hand further down.
        val layout = SlidingUpLayout(activity, null)
        // The tests find the panel again by this id to read its top margin.
        val panel = FrameLayout(activity).apply { id = R.id.slidingUpPanel }
        panel.addView(header, FrameLayout.LayoutParams(1000, 100))
        layout.addView(panel, FrameLayout.LayoutParams(1000, 1000))
        // This has to run after addView, so the panel is already a child, and before layout and
        // the setters that follow.
        layout.onFinishInflateForTest()
        layout.layout(0, 0, 1000, 1000)
        header.layout(0, 0, 1000, 100)
        // With a 1000 px layout, 0.6 puts Opened at a top margin of 600; Closed leaves the 100 px
        // header showing, at 1000 - 100 = 900.
        layout.setOpenedStatePercent(0.6f)
        layout.setTouchTarget(header)
        return layout
    }

    /**
     * getDeclaredMethod only searches the runtime class itself, so this throws
     * NoSuchMethodException unless that class declares onFinishInflate.
     */
    private fun SlidingUpLayout.onFinishInflateForTest() =
        javaClass.getDeclaredMethod("onFinishInflate").apply { isAccessible = true }.invoke(this)

    /** A vertical drag on the header by [dy] px, from a point clear of the pass-through corners. */
    private fun drag(dy: Float) {
        // All three events share the down time t; the move comes at t + 10 ms and the release at t
        // + 20 ms, so the whole drag is one gesture.
        val t = SystemClock.uptimeMillis()
        listOf(
            MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500f, 300f, 0),
            MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 500f, 300f + dy, 0),
            MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 500f, 300f + dy, 0)
        ).forEach { header.dispatchTouchEvent(it) }
        // This runs 300 ms of fake time on the main looper, so the panel has finished settling
        // after the release before anything is asserted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
    }

    /** One touch event on the header at ([x], [y]). */
    private fun touch(action: Int, y: Float, x: Float = 500f) {
        val t = SystemClock.uptimeMillis()
        header.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
    }

    /**
     * The cast throws unless the panel's params are MarginLayoutParams; the FrameLayout and
     * RelativeLayout params used here both are.
     */
    private val View.topMargin get() = (layoutParams as ViewGroup.MarginLayoutParams).topMargin

    @Test
    fun dragsStepOneStateAndTheUnusedStateIsSkipped() {
        val layout = slidingUpLayout()
        // The listener records every (margin, state) report in order, and the assertions look only
        // at the latest one.
        val told = mutableListOf<Pair<Int, SlidingUpLayout.PanelState>>()
        layout.setMerginChangeListener(object : SlidingMarginListener {
            override fun onMarginChanged(margin: Int, state: SlidingUpLayout.PanelState) {
                told += margin to state
            }
        })
        // The unused state is set before the initial state, so it already applies to the first
        // drag.
        layout.setUnusedState(SlidingUpLayout.PanelState.Closed)
        layout.setInitialState(SlidingUpLayout.PanelState.FullyOpened)

        // setInitialState reports at once, without idling the looper: FullyOpened sits at margin
        // 0.
        assertEquals(0 to SlidingUpLayout.PanelState.FullyOpened, told.last())
        // A 200 px drag down from margin 0 ends at Opened (600), not at 200: a release moves
        // exactly one state.
        drag(200f)
        assertEquals(SlidingUpLayout.PanelState.Opened, layout.getState())
        assertEquals(600 to SlidingUpLayout.PanelState.Opened, told.last())
        // Closed is unused: a further drag down stays at Opened.
        drag(200f)
        assertEquals(600 to SlidingUpLayout.PanelState.Opened, told.last())
        drag(-200f)
        assertEquals(SlidingUpLayout.PanelState.FullyOpened, layout.getState())
        assertEquals(0 to SlidingUpLayout.PanelState.FullyOpened, told.last())

        // With every state in use, a drag down from Opened closes the panel to its header.
        layout.setUnusedState(null)
        // setState moves the panel in steps on the main looper, so the looper is idled before the
        // next drag starts from Opened.
        layout.setState(SlidingUpLayout.PanelState.Opened)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        drag(200f)
        assertEquals(SlidingUpLayout.PanelState.Closed, layout.getState())
        // 900 is the 1000 px layout minus the 100 px header.
        assertEquals(900, layout.findViewById<View>(R.id.slidingUpPanel)!!.topMargin)
    }

    /** The same with a header: its panel and the 100 px header lie apart. */
    private fun slidingUpLayoutWithHeader(): Pair<SlidingUpLayoutWithHeader, View> {
        // Here the header is never added to the layout; it is only handed over through
        // setHeaderView, and the panel is the layout's only child.
        val layout = SlidingUpLayoutWithHeader(activity, null)
        val panel = FrameLayout(activity).apply { id = R.id.slidingUpPanel }
        layout.addView(panel, RelativeLayout.LayoutParams(1000, 1000))
        layout.javaClass.getDeclaredMethod("onFinishInflate").apply { isAccessible = true }.invoke(layout)
        layout.layout(0, 0, 1000, 1000)
        header.layout(0, 0, 1000, 100)
        layout.setOpenedStatePercent(0.6f)
        layout.setHeaderView(header)
        return layout to panel
    }

    @Test
    fun eitherPanelFollowsTheFingerAndEachDragStartsAfresh() {
        /** From the top, a drag in three moves, a sideways drag, and a drag down by 40 px. */
        fun drags(panel: View) {
            // The finger goes down at y 300 and moves in three 30 px steps to 390; the panel
            // follows the finger, so its margin is 90.
            touch(MotionEvent.ACTION_DOWN, 300f)
            listOf(330f, 360f, 390f).forEach { touch(MotionEvent.ACTION_MOVE, it) }
            assertEquals(90, panel.topMargin)
            touch(MotionEvent.ACTION_UP, 390f)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            // After the release and 300 ms of idling, the panel has settled at Opened (600).
            assertEquals(600, panel.topMargin)
            // A sideways drag leaves the panel where it is, and none of its travel goes to the next drag.
            touch(MotionEvent.ACTION_DOWN, 300f)
            // This move goes 5 px down and 100 px sideways, and the panel stays at 600.
            touch(MotionEvent.ACTION_MOVE, 305f, x = 600f)
            touch(MotionEvent.ACTION_UP, 305f, x = 600f)
            assertEquals(600, panel.topMargin)
            // A fresh drag of 40 px from 600 gives 640, not 645, so none of the sideways drag's 5
            // px carries over.
            touch(MotionEvent.ACTION_DOWN, 300f)
            touch(MotionEvent.ACTION_MOVE, 340f)
            assertEquals(640, panel.topMargin)
        }
        // Both layouts are driven by the same header view and the same event sequence, so each
        // must give the same margins.
        val layout = slidingUpLayout()
        layout.setInitialState(SlidingUpLayout.PanelState.FullyOpened)
        drags(layout.findViewById(R.id.slidingUpPanel)!!)
        val (withHeader, panel) = slidingUpLayoutWithHeader()
        withHeader.setInitialState(SlidingUpLayoutWithHeader.PanelState.FullyOpened)
        drags(panel)
    }

    @Test
    fun panelWithHeaderOpensFromWhereClosedLeftIt() {
        val (layout, panel) = slidingUpLayoutWithHeader()

        layout.setInitialState(SlidingUpLayoutWithHeader.PanelState.FullyOpened)
        // Closed and then Opened are requested back to back, without idling, so the move to Closed
        // never gets any looper time.
        layout.setState(SlidingUpLayoutWithHeader.PanelState.Closed)
        layout.setState(SlidingUpLayoutWithHeader.PanelState.Opened)
        // The first frame starts at the Closed offset (900), not at the top the panel had before.
        shadowOf(Looper.getMainLooper()).runOneTask()
        assertEquals(900, panel.topMargin)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(600, panel.topMargin)
        assertEquals(SlidingUpLayoutWithHeader.PanelState.Opened, layout.getState())
    }
}
