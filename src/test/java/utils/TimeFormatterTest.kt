/*
 * Checks TimeFormatter with one instant read in UTC and in a zone three hours east, on either side
 * of midnight, so the date, the 12-hour time and the same-day text must follow the zone argument
 * and not the device's own zone.
 */
package utils

import android.content.Context
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "en-rUS")
class TimeFormatterTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    // 2024-03-05 23:30 UTC, already 2024-03-06 02:30 in UTC+3.
    private val millis = 1_709_681_400_000L
    private val utc = TimeZone.getTimeZone("UTC")
    private val plus3 = TimeZone.getTimeZone("GMT+03:00")

    @Test
    fun formatsInTheGivenTimeZone() {
        assertEquals("Tue, 5 March", TimeFormatter.formatDate(millis, "EEE, d MMMM", utc))
        assertEquals("Wed, 6 March", TimeFormatter.formatDate(millis, "EEE, d MMMM", plus3))
        assertEquals("11:30 PM", TimeFormatter.formatTime(millis, utc))
        assertEquals("2:30 AM", TimeFormatter.formatTime(millis, plus3))
    }

    @Test
    fun sameDayTextHoldsTheTimeOfDay() {
        val text = TimeFormatter.formatSameDay(context, millis, plus3)
        assertEquals("Today at 2:30 AM", text)
        // The time inside the same-day text must be exactly what formatTime gives for that zone.
        assertTrue(text.contains(TimeFormatter.formatTime(millis, plus3)))
    }
}
