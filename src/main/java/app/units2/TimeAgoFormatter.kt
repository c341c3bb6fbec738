/*
 * Turns the gap between two millisecond timestamps into a localized "ago" string, choosing
 * seconds, minutes, hours or days by the size of the gap, and maps a gap to a badge color
 * resource.
 */
package app.units2

import android.content.Context
import com.fleetlogix.quantum.R
import utils.formatCount

fun formatTimeAgo(context: Context?, currentTime: Long, targetTime: Long): String {

    if(context == null) {
        return ""
    }

    val resources = context.resources
    var diffMillis = currentTime - targetTime
    // A target later than the current time is clamped to zero, so the text never shows a negative
    // count.
    if (diffMillis < 0) diffMillis = 0

    return when {
        diffMillis < 60_000 -> {
            val seconds = diffMillis / 1000
            String.format(
                resources.getString(R.string.events_interval_seconds),
                formatCount(seconds)
            )
        }
        diffMillis < 3_600_000 -> {
            val minutes = diffMillis / 60_000
            String.format(
                resources.getString(R.string.events_interval_minutes),
                formatCount(minutes)
            )
        }
        // For example, 7_500_000 ms falls in this branch, and 7_500_000 / 3_600_000 gives 2 hours
        // because integer division truncates.
        diffMillis < 86_400_000 -> {
            val hours = diffMillis / 3_600_000
            String.format(
                resources.getString(R.string.hours_ago),
                formatCount(hours)
            )
        }
        else -> {
            val days = diffMillis / 86_400_000
            String.format(
                resources.getString(R.string.days_ago),
                formatCount(days)
            )
        }
    }
}

/**
 * The thresholds are inclusive, so exactly 300_000 ms still gets the success color; the result is
 * a color resource id, not a color value.
 */
fun getBadgeColor(diffMillis: Long): Int {
    return when {
        diffMillis <= 5 * 60 * 1000 -> R.color.surface_success_badge // 5 min
        diffMillis <= 60 * 60 * 1000 -> R.color.surface_warning_badge // 1 hour
        diffMillis <= 24 * 60 * 60 * 1000 -> R.color.surface_critical_badge // 1 day
        else -> R.color.surface_neutral_badge
    }
}
