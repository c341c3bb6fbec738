/*
 * Turns epoch milliseconds into date and time text for a zone the caller chooses, not the device's
 * own unless that zone is passed in. Each public method picks a DateFormat and hands it to format,
 * which sets the zone and formats. The format is the device's Android style, a locale style or a
 * pattern. formatSameDay puts the locale-style time into a string resource.
 */
package utils

import android.content.Context
import com.fleetlogix.quantum.R
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Times as text, always in the given (server) time zone.
 */
object TimeFormatter {

    /** The time of day in the device's 12 or 24 hour style, e.g. "10:15 AM" or "10:15". */
    fun formatTime(context: Context, millis: Long, timeZone: TimeZone): String =
        format(android.text.format.DateFormat.getTimeFormat(context), millis, timeZone)

    /** The time of day in the locale's short style, e.g. "10:15 AM". */
    fun formatTime(millis: Long, timeZone: TimeZone): String =
        format(DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault()), millis, timeZone)

    /** The date in the device's medium style, e.g. "Mar 5, 2024". */
    fun formatDate(context: Context, millis: Long, timeZone: TimeZone): String =
        format(android.text.format.DateFormat.getMediumDateFormat(context), millis, timeZone)

    /** The date after [pattern], e.g. "EEE, d MMMM" gives "Tue, 5 March". */
    fun formatDate(millis: Long, pattern: String, timeZone: TimeZone): String =
        format(SimpleDateFormat(pattern, Locale.getDefault()), millis, timeZone)

    /** Date and time in the locale's short style, e.g. "3/5/24, 10:15 AM". */
    fun formatDateTime(millis: Long, timeZone: TimeZone): String =
        format(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault()), millis, timeZone)

    /** A time of the current day, e.g. "Today at 10:15 AM"; it holds [formatTime] as it is. */
    fun formatSameDay(context: Context, millis: Long, timeZone: TimeZone): String =
        context.getString(R.string.today_at, formatTime(millis, timeZone))

    /**
     * Sets the zone on the given instance before formatting, so millis 0 reads 00:00 with UTC and
     * 03:00 with GMT+03:00. DateFormat.format accepts the Long as a Number and takes it as epoch
     * milliseconds.
     */
    private fun format(dateFormat: DateFormat, millis: Long, timeZone: TimeZone): String {
        dateFormat.timeZone = timeZone
        return dateFormat.format(millis)
    }
}
