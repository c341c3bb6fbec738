/*
 * Specializes the date-time dialog for choosing one end of an interval. The listener's default
 * onDateTimeSelected forwards the dialog's flag and millis to setEndDateOrStart, so a host
 * implements only that.
 */
package app.picker

import android.os.Bundle
import app.picker2.DateTimeDialog
import com.bluelinelabs.conductor.Controller
import java.util.Calendar

/**
 * The picker of one end of a report's interval: the interval dialog, whose pick reaches the
 * report screen as the new start or end.
 */
class DateRangePickerFragment<T> : DateTimeDialog<T> where T : Controller, T : DateRangePickerFragment.DateRangePickerListener {

    /**
     * The Bundle form lets the framework recreate the dialog from its arguments.
     */
    constructor(args: Bundle) : super(args)

    constructor(dateAndTime: Calendar, isStartDate: Boolean, minMillis: Long?, maxMillis: Long?, listener: T) :
        super(dateAndTime, isStartDate, minMillis, maxMillis, listener)

    interface DateRangePickerListener : DateTimeDialog.DateTimeListener {
        fun setEndDateOrStart(isStartDate: Boolean, millis: Long)

        override fun onDateTimeSelected(start: Boolean, dateTime: Long) = setEndDateOrStart(start, dateTime)
    }
}
