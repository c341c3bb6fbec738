/*
 * A dialog for choosing the date and time of one end of an interval, with optional lower and upper
 * bounds, that reports the result to its target controller. The listener constructor keeps the
 * values in fields and also writes them to args, so the Bundle constructor can rebuild the same
 * state. The time picker and date picker both edit the shared dateTime Calendar in place. The
 * switch button toggles which picker is visible. Confirm clamps dateTime to the bounds, passes its
 * milliseconds to onDateTimeSelected and pops the dialog; cancel and dismiss only pop it.
 */
package app.picker2

import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fleetlogix.quantum.R
import ed.DateTimeDialogBinding
import com.bluelinelabs.conductor.Controller
import utils.setVisible
import java.util.Calendar

open class DateTimeDialog<T> : Controller where T : Controller, T : DateTimeDialog.DateTimeListener {
    private lateinit var binding: DateTimeDialogBinding

    /**
     * True for the start of the interval. It picks the label text and sets seconds to 0 on a time
     * change; false sets them to 59.
     */
    private var isStartOfInterval: Boolean = true
    /**
     * Not saved in args, so each new view starts on the time picker.
     */
    private var showDatePicker: Boolean = false
    private lateinit var dateTime: Calendar

    private var minTime: Long? = null
    private var maxTime: Long? = null

    constructor(
        dateTime: Calendar,
        isFromTime: Boolean,
        minTime: Long?,
        maxTime: Long?,
        listener: T
    ) {
        isStartOfInterval = isFromTime
        this.dateTime = dateTime
        this.minTime = minTime
        this.maxTime = maxTime

        // The args mirror the fields for the Bundle constructor; a null bound is simply not
        // written.
        args.putSerializable(DATE_TIME, dateTime)
        args.putBoolean(IS_FROM, isStartOfInterval)
        minTime?.let { args.putLong(MIN_TIME, it) }
        maxTime?.let { args.putLong(MAX_TIME, it) }

        setTargetController(listener)
    }

    constructor(args: Bundle) : super(args) {
        dateTime = args.getSerializable(DATE_TIME) as Calendar
        isStartOfInterval = args.getBoolean(IS_FROM)

        // -1 stands in for a missing key here, so a bound that was not written comes back as null.
        minTime = args.getLong(MIN_TIME, -1)
        if (minTime == -1L)
            minTime = null

        maxTime = args.getLong(MAX_TIME, -1)
        if (maxTime == -1L)
            maxTime = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        binding = DateTimeDialogBinding.inflate(inflater, container, false)

        binding.switchButton.setOnClickListener {
            showDatePicker = !showDatePicker
            setVisible(!showDatePicker, binding.timePicker)
            setVisible(showDatePicker, binding.datePicker)
        }
        binding.confirmButton.setOnClickListener { onConfirmClicked() }
        binding.cancelButton.setOnClickListener { onCancelClicked() }
        binding.dismissButton.setOnClickListener { onDismissClicked() }

        // The bounds limit which days the date picker offers; the time within the day is checked
        // separately.
        if (maxTime != null) {
            binding.datePicker.maxDate = maxTime!!
        }

        if (minTime != null) {
            binding.datePicker.minDate = minTime!!
        }

        //Time picker.
        binding.intervalLabel.text = resources!!.getString(if (isStartOfInterval) R.string.start_of_interval else R.string.end_of_interval)
        // The picker starts from dateTime's own hour and minute fields.
        binding.timePicker.hour = dateTime.get(Calendar.HOUR_OF_DAY)
        binding.timePicker.minute = dateTime.get(Calendar.MINUTE)
        // The 12- or 24-hour display follows the device's time format setting.
        binding.timePicker.setIs24HourView(DateFormat.is24HourFormat(binding.root.context))
        // On minTime's day, a time earlier than the minimum resets the picker to the minimum and
        // leaves dateTime unchanged. Example: with a minimum of 09:30, choosing
        // 08:45 shows 09:30 again.
        binding.timePicker.setOnTimeChangedListener { _, hour, minute ->
            var shouldUpdateDateTime = true

            if (minTime != null) {
                val minCal = Calendar.getInstance()
                minCal.timeInMillis = minTime!!

                val minHour = minCal.get(Calendar.HOUR_OF_DAY)
                val minMinute = minCal.get(Calendar.MINUTE)

                // The minimum is enforced only when dateTime falls on the minimum's year and day
                // of year; no maximum check happens while picking.
                if (minCal.get(Calendar.YEAR) == dateTime.get(Calendar.YEAR) &&
                    minCal.get(Calendar.DAY_OF_YEAR) == dateTime.get(Calendar.DAY_OF_YEAR)) {
                    if (hour < minHour || hour == minHour && minute < minMinute) {
                        binding.timePicker.hour = minHour
                        binding.timePicker.minute = minMinute
                        shouldUpdateDateTime = false
                    }
                }
            }

            if (shouldUpdateDateTime) {
                dateTime.set(Calendar.HOUR_OF_DAY, hour)
                dateTime.set(Calendar.MINUTE, minute)

                // Example: an end time of 17:30 is stored as 17:30:59, so the whole chosen minute
                // is covered; a start time of 17:30 is stored as 17:30:00.
                dateTime.set(
                    Calendar.SECOND,
                    if (isStartOfInterval)
                        0
                    else
                        59
                )
            }
        }

        //Date picker.
        binding.datePicker.date = dateTime.timeInMillis - (Calendar.getInstance().timeZone.rawOffset - dateTime.timeZone.rawOffset)
        // Only year, month and day are written; the hour and minute set by the time picker stay.
        // The month arrives zero-based, as Calendar.MONTH expects.
        binding.datePicker.setOnDateChangeListener { _, year, month, dayOfMonth ->
            dateTime.set(Calendar.YEAR, year)
            dateTime.set(Calendar.MONTH, month)
            dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        }

        // With showDatePicker false, only the time picker is visible when the view opens.
        setVisible(!showDatePicker, binding.timePicker)
        setVisible(showDatePicker, binding.datePicker)

        return binding.root
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
    }

    private fun onConfirmClicked() {
        // The bounds are shifted into the device time zone as the date picker's are: a pick past
        // either bound (a time of the bound's day) is moved onto it.
        val shift = Calendar.getInstance().timeZone.rawOffset - dateTime.timeZone.rawOffset
        // Example: a device zone of UTC+2 and a dateTime in UTC give a shift of 7,200,000. A pick
        // 8,000,000 ms past maxTime is 800,000 ms over after the shift, so it is set to maxTime +
        // 7,200,000. The minimum check runs second, so it wins if the bounds cross.
        maxTime?.let { if (dateTime.timeInMillis - shift > it) dateTime.timeInMillis = it + shift }
        minTime?.let { if (dateTime.timeInMillis - shift < it) dateTime.timeInMillis = it + shift }
        (targetController as? DateTimeListener)?.onDateTimeSelected(isStartOfInterval, dateTime.timeInMillis)

        router.popController(this)
    }

    private fun onCancelClicked() {
        router.popController(this)
    }

    private fun onDismissClicked() {
        router.popController(this)
    }

    interface DateTimeListener {
        fun onDateTimeSelected(start: Boolean, dateTime: Long)
    }

    companion object {
        /**
         * Bundle keys that the listener constructor writes and the Bundle constructor reads back.
         */
        const val DATE_TIME = ".date_time"
        const val IS_FROM = ".is_from"

        const val MIN_TIME = ".min_time"
        const val MAX_TIME = ".max_time"
    }
}
