/*
 * Checks MeasureFormatter in Robolectric with the application context. It covers whole-number
 * conversion between miles and kilometres, and how unit codes 0 to 3 choose metric or imperial
 * text. It also covers duration text built from milliseconds, with an optional limit from which
 * whole days are used, and styled text where digit runs and the text between them get different
 * text appearances. The spans helper turns a Spanned into ordered (text, text size) pairs so a
 * styled result can be compared as a plain list.
 */
package support

import android.text.Spanned
import android.text.style.TextAppearanceSpan
import org.robolectric.RuntimeEnvironment
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MeasureFormatterTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun convertsMilesAndKilometresToWholeNumbers() {
        // 100 mi is 160.93 km and 100 km is 62.14 mi, so 161 and 62 show that results are rounded
        // to the nearest whole number, not cut off or rounded up.
        assertEquals(161L, MeasureFormatter.toMetric(100))
        assertEquals(62L, MeasureFormatter.toImperial(100))
        assertEquals(0L, MeasureFormatter.toImperial(0))
    }

    @Test
    fun codesZeroAndThreeAreMetricOneAndTwoImperial() {
        assertEquals("120 m", MeasureFormatter.formatAltitude(0, 120, context))
        assertEquals("120 m", MeasureFormatter.formatAltitude(3, 120, context))
        // 120 m is 393.7 ft, which rounds to 394.
        assertEquals("394 ft", MeasureFormatter.formatAltitude(1, 120, context))
        assertEquals("60 km/h", MeasureFormatter.formatSpeed(3, 60, STYLE, STYLE, context).toString())
        assertEquals("60 mph", MeasureFormatter.formatSpeed(2, 60, STYLE, STYLE, context).toString())
    }

    @Test
    fun durationsUseSecondsMinutesHoursAndFromTheLimitOnDays() {
        assertEquals("45 s", MeasureFormatter.durationText(context, 45_000))
        // 12 min 59 s shows only as 12 min, so leftover seconds are dropped once the value reaches
        // a minute.
        assertEquals("12 min", MeasureFormatter.durationText(context, 12 * MIN + 59_000))
        assertEquals("2 h", MeasureFormatter.durationText(context, 2 * HOUR))
        assertEquals("2 h 5 min", MeasureFormatter.durationText(context, 2 * HOUR + 5 * MIN))
        // With a two-day limit, 27 h stays in hours; the next line shows that the default limit is
        // 27 h or less.
        assertEquals("27 h", MeasureFormatter.durationText(context, 27 * HOUR, limitMs = 2 * DAY))
        assertEquals("1 d 3 h", MeasureFormatter.durationText(context, 27 * HOUR))
        assertEquals("0 s", MeasureFormatter.durationText(context, -5_000))
    }

    @Test
    fun styledTextPutsNumbersAndUnitsInTheirOwnStyles() {
        val value = android.R.style.TextAppearance_Large
        val unit = android.R.style.TextAppearance_Small
        val big = TextAppearanceSpan(context, value).textSize
        val small = TextAppearanceSpan(context, unit).textSize
        val text = MeasureFormatter.formatStyledText(context, "1,234.5 km", value, unit)
        assertEquals(listOf("1,234.5" to big, " km" to small), spans(text))
        val time = MeasureFormatter.formatStyledText(context, "-3 at 10:15", value, unit)
        assertEquals(listOf("-3" to big, " at " to small, "10:15" to big), spans(time))
    }

    /**
     * Sorting by span start makes the comparison independent of the order in which getSpans
     * returns the spans.
     */
    private fun spans(text: Spanned): List<Pair<String, Int>> =
        text.getSpans(0, text.length, TextAppearanceSpan::class.java)
            .sortedBy { text.getSpanStart(it) }
            .map { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) to it.textSize }

    private companion object {
        const val STYLE = android.R.style.TextAppearance
        const val MIN = 60_000L
        const val HOUR = 3_600_000L
        const val DAY = 86_400_000L
    }
}
