/*
 * Turns a compact text encoding of a track into points. Each point is stored as a latitude delta
 * followed by a longitude delta, and each delta spans one or more characters. The running sums are
 * scaled by 1e-5 into degrees.
 */
package app.bravaro.parse

import com.jalberix.bravaro.data.model.item.Point

/** Decodes an encoded polyline string into a list of [Point]s (first value latitude, second longitude). */
object PolylineDecoder {
    fun decodePolyline(response: String): List<Point> {
        val list = arrayListOf<Point>()
        var index = 0
        val len = response.length
        var lat = 0
        var lng = 0
        while (index < len) {
            var result = 1
            var shift = 0
            var b: Int
            do {
                b = response[index++].code - 63 - 1
                result += b shl shift
                shift += 5
            } while (b >= 0x1f)
            // The low bit of the value read marks a negative delta, and the rest is the magnitude,
            // inverted when that bit is set.
            lat += if ((result and 1) != 0) (result shr 1).inv() else (result shr 1)
            result = 1
            shift = 0
            do {
                b = response[index++].code - 63 - 1
                result += b shl shift
                shift += 5
            } while (b >= 0x1f)
            lng += if ((result and 1) != 0) (result shr 1).inv() else (result shr 1)
            list.add(Point(0L, lat * 1e-5, lng * 1e-5))
        }
        return list
    }
}
