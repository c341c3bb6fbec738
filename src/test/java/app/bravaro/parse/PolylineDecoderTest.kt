/*
 * Checks PolylineDecoder.decodePolyline on three points encoded by the rule in the field's
 * comment, and on empty input. It also checks input cut off inside a value, which must throw
 * rather than return what was read.
 */
package app.bravaro.parse

import com.jalberix.bravaro.data.model.item.Point
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class PolylineDecoderTest {

    // (38.5, -120.2), (40.7, -120.95), (43.252, -126.453), encoded by hand: each value is the
    // delta from the previous point in 1e-5 degrees, shifted left once (inverted when negative),
    // cut into 5-bit chunks from the low end, 0x20 set on all but the last, plus 63.
    private val encoded = "_p~iF~ps|U_ulLnnqC_mqNvxq`@"

    @Test
    fun decodesEachPointFromTheDeltas() {
        val points = PolylineDecoder.decodePolyline(encoded)

        assertEquals(3, points.size)
        assertPoint(38.5, -120.2, points[0])
        assertPoint(40.7, -120.95, points[1])
        assertPoint(43.252, -126.453, points[2])
    }

    @Test
    fun emptyInputGivesNoPoints() {
        assertTrue(PolylineDecoder.decodePolyline("").isEmpty())
    }

    @Test(expected = IndexOutOfBoundsException::class)
    fun inputCutOffInsideAValueThrows() {
        // The first latitude is whole, its longitude ends after three of its five characters.
        PolylineDecoder.decodePolyline(encoded.substring(0, 8))
    }

    private fun assertPoint(latitude: Double, longitude: Double, point: Point) {
        // Decoded points all carry id 0.
        assertEquals(0L, point.id)
        // Values come in 1e-5 degree steps, so a 1e-9 tolerance only absorbs floating-point
        // rounding.
        assertEquals(latitude, point.latitude, 1e-9)
        assertEquals(longitude, point.longitude, 1e-9)
    }
}
