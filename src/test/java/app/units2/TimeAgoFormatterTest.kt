/*
 * Pins formatTimeAgo and getBadgeColor to a fixed clock. ago() passes a timestamp diffMillis
 * before now, so each assertion sits one millisecond under a unit boundary or just past one. The
 * badge test checks each colour step at exactly five minutes and one day, and one millisecond
 * beyond each.
 */
package app.units2

import android.content.Context
import org.robolectric.RuntimeEnvironment
import com.fleetlogix.quantum.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TimeAgoFormatterTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val now = 1_000_000_000L

    private fun ago(diffMillis: Long) = formatTimeAgo(context, now, now - diffMillis)

    @Test
    fun picksTheLargestWholeUnitBelowTheNext() {
        assertEquals("59 s ago", ago(59_999))
        assertEquals("1 min ago", ago(119_999))
        assertEquals("59 min ago", ago(3_599_999))
        assertEquals("23 h ago", ago(86_399_999))
        // 90_000_000 ms is 25 h, which floors to one whole day.
        assertEquals("1 d ago", ago(90_000_000))
    }

    @Test
    fun futureTimesCountAsNowAndNoContextGivesNothing() {
        // A negative diff puts the time after now.
        assertEquals("0 s ago", ago(-5_000))
        assertEquals("", formatTimeAgo(null, now, now))
    }

    @Test
    fun badgeColourGrowsWithTheAgeInclusiveBounds() {
        assertEquals(R.color.surface_success_badge, getBadgeColor(5 * 60 * 1000))
        assertEquals(R.color.surface_warning_badge, getBadgeColor(5 * 60 * 1000 + 1))
        assertEquals(R.color.surface_critical_badge, getBadgeColor(24 * 60 * 60 * 1000))
        assertEquals(R.color.surface_neutral_badge, getBadgeColor(24 * 60 * 60 * 1000 + 1))
    }
}
