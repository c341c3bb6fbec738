/*
 * Each function tests the measure code first and the size second, converts with one constant,
 * formats the number through ViewUtils and appends a localized unit name; formatMeasure then
 * styles such a string.
 */
package utils

import android.content.Context
import androidx.annotation.StyleRes
import com.fleetlogix.quantum.R
import support.MeasureFormatter

/*
 * A geofence's area and perimeter as text, in the measure system of its details: metric (codes 0
 * and 3) gives the area in m² or km² and the perimeter in m or km, imperial (1 and 2) the area in
 * acres or mi² and the perimeter in ft or mi; the larger unit once the value reaches one of it.
 */

private const val SQUARE_METRES_PER_SQUARE_KM = 1_000_000.0
private const val ACRES_PER_SQUARE_MILE = 640.0
private const val METRES_PER_KM = 1000.0
private const val FEET_PER_MILE = 5280.0

/** "850 m²" or "1.26 km²"; imperial "124.25 ac" or "1.5 mi²". */
fun formatArea(area: Double, measure: Int, context: Context): String = when {
    // Metric area comes in square metres: 850.4 rounds to 850 m², while 1,260,000 reaches the km²
    // branch as 1.26.
    MeasureFormatter.isMetric(measure) && area < SQUARE_METRES_PER_SQUARE_KM ->
        "${ViewUtils.formatNumber(Math.round(area))} ${context.getString(R.string.square_m)}"
    MeasureFormatter.isMetric(measure) ->
        "${ViewUtils.formatNumber(area / SQUARE_METRES_PER_SQUARE_KM)} ${context.getString(R.string.square_km)}"
    // Imperial area comes in square miles: 0.19 is below one, so it shows as 121.6 acres.
    area < 1 -> "${ViewUtils.formatNumber(area * ACRES_PER_SQUARE_MILE)} ${context.getString(R.string.acres)}"
    else -> "${ViewUtils.formatNumber(area)} ${context.getString(R.string.square_mi)}"
}

/** "640 m" or "2.51 km"; imperial "820 ft" or "1.2 mi". */
fun formatPerimeter(perimeter: Double, measure: Int, context: Context): String = when {
    // Metric perimeter comes in metres: 640 stays as 640 m, and 2510 becomes 2.51 km.
    MeasureFormatter.isMetric(measure) && perimeter < METRES_PER_KM ->
        "${ViewUtils.formatNumber(Math.round(perimeter))} ${context.getString(R.string.m)}"
    MeasureFormatter.isMetric(measure) ->
        "${ViewUtils.formatNumber(perimeter / METRES_PER_KM)} ${context.getString(R.string.km)}"
    // Imperial perimeter comes in feet: 820 stays in feet, and 6336 divided by 5280 gives 1.2 mi.
    perimeter < FEET_PER_MILE -> "${ViewUtils.formatNumber(Math.round(perimeter))} ${context.getString(R.string.ft)}"
    else -> "${ViewUtils.formatNumber(perimeter / FEET_PER_MILE)} ${context.getString(R.string.mi)}"
}

/** [text] such as "1.26 km²" with its number in [valueStyle] and its unit in [unitStyle]. */
fun formatMeasure(context: Context, text: String, @StyleRes valueStyle: Int, @StyleRes unitStyle: Int): CharSequence =
    MeasureFormatter.formatStyledText(context, text, valueStyle, unitStyle)
