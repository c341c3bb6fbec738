/*
 * Checks the package-level formatArea, formatPerimeter and formatMeasure in a US-English
 * configuration, which fixes comma grouping and a dot for decimals. Metric codes take square
 * metres and metres, and imperial codes take square miles and feet.
 */
package utils

import android.content.Context
import android.text.Spanned
import android.text.style.TextAppearanceSpan
import com.fleetlogix.quantum.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "en-rUS")
class GeoFenceMeasuresTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun areaAndPerimeterTakeTheLargerUnitFromItsThresholdInBothSystems() {
        // Metric (0 and 3): m² below 1 km², m below 1 km.
        assertEquals("999,999 m²", formatArea(999_999.4, 0, context))
        assertEquals("1 km²", formatArea(1_000_000.0, 3, context))
        // 502,654.8 shows as 502,655, so square metres are rounded to whole numbers.
        assertEquals("502,655 m²", formatArea(502_654.8, 0, context))
        assertEquals("999 m", formatPerimeter(999.2, 0, context))
        assertEquals("2.51 km", formatPerimeter(2_513.3, 3, context))
        // Imperial (1 and 2): acres below 1 mi², ft below a mile.
        assertEquals("124.21 ac", formatArea(0.194078, 1, context))
        assertEquals("1.5 mi²", formatArea(1.5, 2, context))
        assertEquals("5,279 ft", formatPerimeter(5_279.0, 1, context))
        assertEquals("1.56 mi", formatPerimeter(8_245.9, 2, context))
    }

    @Test
    fun measureTextStylesTheNumberAndTheUnitApart() {
        val text = formatMeasure(context, "1,234.5 km²", R.style.Subheading2OnPrimary, R.style.Caption2OnPrimary) as Spanned
        val spans = text.getSpans(0, text.length, TextAppearanceSpan::class.java)
        assertEquals(listOf("1,234.5", " km²"), spans.map { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) })
        // The sizes come from app styles, so the test checks only which one is larger.
        assertTrue(spans[0].textSize > spans[1].textSize)
    }
}
