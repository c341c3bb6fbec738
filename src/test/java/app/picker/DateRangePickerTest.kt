/*
 * Pushes a DateRangePickerFragment as a Conductor controller over a stub Screen, sets its time
 * picker, confirms, and checks what the listener receives. Each pick builds a new dialog from the
 * server-zone calendar at now, with both bounds moved back by the three-hour device shift. Screen
 * records every callback in order, and the times each picker showed are collected for one
 * comparison at the end.
 */
package app.picker

import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.RouterTransaction
import ed.DateTimeDialogBinding
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class DateRangePickerTest {

    class Screen : Controller(), DateRangePickerFragment.DateRangePickerListener {
        /**
         * Each listener call as (isStartDate, millis), in call order.
         */
        val picked = mutableListOf<Pair<Boolean, Long>>()

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View =
            View(container.context)

        override fun setEndDateOrStart(isStartDate: Boolean, millis: Long) {
            picked += isStartDate to millis
        }
    }

    /**
     * TimeZone.setDefault is JVM-wide, so the device zone is saved here and restored after the
     * test.
     */
    private val deviceZone = TimeZone.getDefault()

    @After
    fun restoreZone() = TimeZone.setDefault(deviceZone)

    /**
     * The device is at UTC+3 and the server at UTC: the bounds come shifted as the report screen
     * shifts them, and the end picked stays within the start and the server's now. On the start's
     * day the time picker goes back to the start for a time before it, to the minute; on another
     * day, even one with the same day of month, it keeps the time picked.
     */
    @Test
    fun anEndStaysBetweenTheStartAndTheServerNowAndTheDateCanBeShown() {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+03:00"))
        val server = TimeZone.getTimeZone("UTC")
        val start = utc(9, 30, 0)
        val now = utc(14, 25, 0)
        val shift = 3 * 3_600_000L
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val container = FrameLayout(activity)
        activity.setContentView(container)
        val router = Conductor.attachRouter(activity, container, null)
        val screen = Screen()
        router.setRoot(RouterTransaction.with(screen))
        val shown = mutableListOf<String>()

        fun pick(hour: Int, minute: Int, showDate: Boolean = false, min: Long = start) {
            val dateAndTime = Calendar.getInstance(server).apply { timeInMillis = now }
            val dialog = DateRangePickerFragment(dateAndTime, false, min - shift, now - shift, screen)
            router.pushController(RouterTransaction.with(dialog))
            // Idling lets the router attach the dialog's view, so the binding below has a view to
            // bind.
            shadowOf(Looper.getMainLooper()).idle()
            val binding = DateTimeDialogBinding.bind(dialog.view!!)
            binding.timePicker.hour = hour
            binding.timePicker.minute = minute
            // Read back after setting, so it shows any clamping: 09:10 on the start's day reads
            // 09:30.
            shown += "%02d:%02d".format(binding.timePicker.hour, binding.timePicker.minute)
            if (showDate) {
                // The switch hides the time picker and shows the date picker; the value confirmed
                // still carries the time set.
                binding.switchButton.performClick()
                assertEquals(listOf(View.GONE, View.VISIBLE), listOf(binding.timePicker.visibility, binding.datePicker.visibility))
            }
            binding.confirmButton.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }

        pick(12, 0)
        pick(20, 10)
        pick(9, 10, showDate = true)
        pick(8, 0, min = utc(9, 30, 0, Calendar.MAY))
        assertEquals(listOf("12:00", "20:10", "09:30", "08:00"), shown)
        // Every result lands at second 59: 12:00 gives 12:00:59, 20:10 is past the 14:25 now and
        // gives now itself, and 08:00 on another day keeps 08:00:59.
        assertEquals(listOf(false to utc(12, 0, 59), false to now, false to utc(9, 30, 59), false to utc(8, 0, 59)), screen.picked)
    }

    private fun utc(hour: Int, minute: Int, second: Int, month: Int = Calendar.JUNE) = Calendar.getInstance(TimeZone.getTimeZone("UTC")).run {
        // clear() zeroes every field, milliseconds included, so each value is exact to the second.
        clear()
        set(2024, month, 3, hour, minute, second)
        timeInMillis
    }
}
