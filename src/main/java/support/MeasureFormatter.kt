/*
 * Turns numbers into display text in metric or imperial units, with a helper that splits text into
 * runs of number characters and other characters so each run gets its own text appearance. Speed
 * and duration go through that helper, while altitude and the conversions return plain values.
 * Durations pick the largest fitting unit and show at most two parts.
 */
package support

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.TextAppearanceSpan
import androidx.annotation.StyleRes
import com.fleetlogix.quantum.R
import kotlin.math.roundToLong

/**
 * Measures as text for the screens. Measure system codes 0 and 3 are metric (km, km/h, m), 1 and
 * 2 imperial (mi, mph, ft).
 */
object MeasureFormatter {

    /**
     * Conversion factors: toMetric rounds 10 miles to 16 km, toImperial rounds 100 km to 62 miles,
     * and formatAltitude rounds 120 m to 394 ft.
     */
    private const val KM_PER_MILE = 1.609344
    private const val FEET_PER_METER = 3.28084

    /**
     * Any other code, including codes not listed in the object comment, is treated as imperial.
     */
    fun isMetric(measureSystem: Int): Boolean = measureSystem == 0 || measureSystem == 3

    /** Miles to whole kilometres. */
    fun toMetric(miles: Long): Long = (miles * KM_PER_MILE).roundToLong()

    /** Kilometres to whole miles. */
    fun toImperial(kilometres: Long): Long = (kilometres / KM_PER_MILE).roundToLong()

    /**
     * An altitude given in metres, as "120 m", or in feet for an imperial system ("394 ft").
     */
    fun formatAltitude(measureSystem: Int, altitude: Int, context: Context): String =
        if (isMetric(measureSystem)) {
            "$altitude ${context.getString(R.string.m)}"
        } else {
            "${(altitude * FEET_PER_METER).roundToLong()} ${context.getString(R.string.ft)}"
        }

    /**
     * A speed as "60 km/h", or "60 mph" for an imperial system, the number in [valueStyle] and
     * the unit in [unitStyle].
     */
    fun formatSpeed(
        measureSystem: Int,
        speed: Int,
        @StyleRes valueStyle: Int,
        @StyleRes unitStyle: Int,
        context: Context
    ): Spanned {
        val unit = context.getString(if (isMetric(measureSystem)) R.string.km_h else R.string.mph)
        return formatStyledText(context, "$speed $unit", valueStyle, unitStyle)
    }

    /**
     * A duration as "45 s", "12 min", "2 h 5 min", or from [limitMs] on in days and hours
     * ("3 d 4 h"); the numbers in [valueStyle], the units in [unitStyle].
     */
    fun formatDuration(
        context: Context,
        millis: Long,
        @StyleRes valueStyle: Int,
        @StyleRes unitStyle: Int,
        limitMs: Long = DAY_MS
    ): Spanned = formatStyledText(context, durationText(context, millis, limitMs), valueStyle, unitStyle)

    /** The plain text of [formatDuration]. */
    fun durationText(context: Context, millis: Long, limitMs: Long = DAY_MS): String {
        // Negative input counts as zero and falls to the seconds branch as 0 s; anything under a
        // second also shows 0 s.
        val ms = millis.coerceAtLeast(0)
        val days = ms / DAY_MS
        val hours = ms % DAY_MS / HOUR_MS
        val minutes = ms % HOUR_MS / MINUTE_MS
        val d = context.getString(R.string.time_d)
        val h = context.getString(R.string.time_h)
        val min = context.getString(R.string.time_min)
        return when {
            // Example: 273,600,000 ms with the default limit is 3 days and 4 hours, so this branch
            // gives 3 d 4 h and drops any minutes; with a seven-day limit the same value falls
            // through and shows 76 h.
            ms >= limitMs && days > 0 -> if (hours > 0) "$days $d $hours $h" else "$days $d"
            ms >= HOUR_MS -> {
                // These are total hours, not hours within the day, so 7,500,000 ms gives 2 h 5 min
                // and a value under the limit never shows days.
                val totalHours = ms / HOUR_MS
                if (minutes > 0) "$totalHours $h $minutes $min" else "$totalHours $h"
            }
            ms >= MINUTE_MS -> "$minutes $min"
            else -> "${ms / 1000} ${context.getString(R.string.time_s)}"
        }
    }

    /**
     * [text] such as "120 km" or "10:15 am" with its numbers in [valueStyle] and the rest (the
     * units) in [unitStyle].
     */
    fun formatStyledText(
        context: Context,
        text: String,
        @StyleRes valueStyle: Int,
        @StyleRes unitStyle: Int
    ): Spanned {
        val spannable = SpannableString(text)
        var start = 0
        while (start < text.length) {
            // Walks runs of characters of the same kind: "10:15 am" gives one value span over
            // 10:15 and one unit span over the space and am.
            val isValue = isValueChar(text, start)
            var end = start + 1
            while (end < text.length && isValueChar(text, end) == isValue) end++
            val style = if (isValue) valueStyle else unitStyle
            spannable.setSpan(TextAppearanceSpan(context, style), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            start = end
        }
        return spannable
    }

    /** [text] as a whole in [textStyle]; it has no units, so [unitStyle] styles nothing. */
    fun formatPlainText(
        context: Context,
        text: String,
        @StyleRes textStyle: Int,
        @Suppress("UNUSED_PARAMETER") @StyleRes unitStyle: Int
    ): Spanned {
        val spannable = SpannableString(text)
        spannable.setSpan(TextAppearanceSpan(context, textStyle), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

    /** A digit, or a separator (".", ",", ":" or a sign) that stands between or before digits. */
    private fun isValueChar(text: String, i: Int): Boolean {
        val c = text[i]
        if (c.isDigit()) return true
        // Neighbours beyond either end of the text count as non-digits.
        val next = text.getOrNull(i + 1)?.isDigit() == true
        val previous = text.getOrNull(i - 1)?.isDigit() == true
        // A period, comma or colon counts as a value only between two digits, so the trailing dot
        // in "120." is styled as a unit; a sign counts only before a digit, as in -5.
        return when (c) {
            '.', ',', ':' -> previous && next
            '-', '+' -> next
            else -> false
        }
    }

    private const val MINUTE_MS = 60_000L
    private const val HOUR_MS = 3_600_000L
    private const val DAY_MS = 86_400_000L
}
