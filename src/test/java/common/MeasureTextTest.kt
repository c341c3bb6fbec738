/*
 * Robolectric tests for the duration and measure text helpers, checking both the rendered text and
 * the spans that style the value apart from its unit.
 */
package common

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MeasureTextTest {

    @Test
    fun durationShowsHoursOnlyFromAnHourUp() {
        val context = RuntimeEnvironment.getApplication()
        // 3,900 s is 1 h 5 min; 3,599 s is 59 min 59 s and shows as "59 min", without hours and
        // without seconds.
        assertEquals("1 h 5 min", 3_900L.toDurationText(context).text)
        assertEquals("59 min", 3_599L.toDurationText(context).text)
    }

    @Test
    fun measureTextStylesTheValueApartFromItsUnit() {
        val text = "12.5 km".toMeasureText()
        assertEquals("12.5 km", text.text)
        // The value span covers "12.5" (0 until 4), and the unit span covers " km" including its
        // space (4 until 7); a bare number gets a single span.
        assertEquals(listOf(0 until 4, 4 until 7), text.spanStyles.map { it.start until it.end })

        val bare = "42".toMeasureText()
        assertEquals(listOf(0 until 2), bare.spanStyles.map { it.start until it.end })
    }
}
