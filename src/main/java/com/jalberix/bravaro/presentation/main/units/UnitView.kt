/*
 * Renders one unit's status row. setUnitModel takes a UnitModel and fills the inflated child views
 * with its name, icon, drivers, last-message badge, address, speed, ignition, last-seen time,
 * duration, distance and fuel. Each private setter owns one view and shows or hides it depending
 * on whether its input is null. Several setters compare the new value with what is shown and
 * assign only when it differs. The model is kept in `unit`, which setDistance reads for the
 * measure system, so it must be stored before any distance is set. The host sets up, down and menu
 * button hooks separately, and each hook also makes its button visible.
 */
package com.jalberix.bravaro.presentation.main.units

import android.content.Context
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.fleetlogix.quantum.R
import databinding.UnitViewBinding
import app.units2.formatTimeAgo
import app.units2.getBadgeColor
import lh.UnitModel
import support.MeasureFormatter
import utils.TimeFormatter
import utils.ViewUtils
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.ParsePosition
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class UnitView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToParent true, so the layout's views become children of this
     * ConstraintLayout itself.
     */
    private val binding: UnitViewBinding =
        UnitViewBinding.inflate(LayoutInflater.from(this.context), this, true)

    /**
     * Null until the first setUnitModel call, which stores the model before anything else runs.
     * setDistance reads userMeasureSystem from it.
     */
    var unit: UnitModel? = null

    init {
        binding.addressTextView.setText("")
    }

    /**
     * Compares era, year and day-of-year in the given zone, not elapsed time. For example, 23:50
     * and 00:10 of the next day are under an hour apart but return false.
     */
    private fun isSameDay(date1: Long, date2: Long, timeZone: TimeZone): Boolean {
        val cal1 = Calendar.getInstance(timeZone)
        cal1.setTime(Date(date1))
        val cal2 = Calendar.getInstance(timeZone)
        cal2.setTime(Date(date2))
        return cal1[Calendar.ERA] == cal2[Calendar.ERA] &&
                cal1[Calendar.YEAR] == cal2[Calendar.YEAR] &&
                cal1[Calendar.DAY_OF_YEAR] == (cal2[Calendar.DAY_OF_YEAR])
    }

    /**
     * A null lastSeen leaves the previous duration text in place rather than clearing it. The
     * duration is passed to MeasureFormatter in the units the caller uses.
     */
    private fun setDuration(lastSeen: Long?, now: Long) {
        if (lastSeen == null) {
            return
        }

        val duration = now - lastSeen
        val spannedLength =
            MeasureFormatter.formatDuration(context, duration, R.style.TextDefault, R.style.Caption2Secondary)
        if (binding.durationTextView.text != spannedLength) {
            binding.durationTextView.text = spannedLength
        }
    }

    /**
     * Key values are ignored and all values are summed. For example, 20.4 and 30.3 give 50.7,
     * shown as "51" with the liter string for measure system 0 or the gallon string otherwise. A
     * null or empty map removes the view with gone.
     */
    private fun setFuel(fuel: Map<Long, Double>?, measureSystem: Int) {
        fuel?.let {
            if (it.isNotEmpty()) {
                val fuelUnit = if (measureSystem == 0)
                    context.getString(R.string.sensor_lt) else context.getString(R.string.sensor_gal)
                var value = 0.0
                for (item in it) value += item.value
                val spannedLength = MeasureFormatter.formatStyledText(
                    context,
                    "%.0f %s".format(value, fuelUnit),
                    R.style.TextDefault,
                    R.style.Caption2Secondary
                )
                ViewUtils.visible(binding.fuelTextView)
                if (binding.fuelTextView.text != spannedLength) {
                    binding.fuelTextView.text = spannedLength
                }
            } else {
                ViewUtils.gone(binding.fuelTextView)
            }
        } ?: run {
            ViewUtils.gone(binding.fuelTextView)
        }
    }

    /**
     * A null speed makes the view invisible, so it keeps its space. A non-null speed is shown only
     * when the formatted text is non-empty and differs from the current text.
     */
    private fun setSpeed(speed: Int?, measureSystem: Int = 0) {
        speed?.let {
            val spannedLengthSpeed = MeasureFormatter.formatSpeed(
                measureSystem,
                it,
                R.style.Roboto10dpMediumGreen,
                R.style.Roboto8dpGreen,
                context
            )
            if (spannedLengthSpeed.length > 0 && binding.speedTextView.text != spannedLengthSpeed) {
                ViewUtils.visible(binding.speedTextView)
                binding.speedTextView.text = spannedLengthSpeed
            }
        } ?: run {
            ViewUtils.invisible(binding.speedTextView)
        }
    }

    /**
     * Shows " - " when lastSeen is null. On the same day as now, the same-day format is used. On
     * any other day, the full date-time is used.
     */
    private fun setLastSeenText(lastSeen: Long?, now: Long, timeZone: TimeZone) {
        var dateText = " - "
        lastSeen?.let {
            if (isSameDay(it, now, timeZone)) {
                // strip whitespace from the time part
                dateText = TimeFormatter.formatSameDay(context, it, timeZone)
                    .lowercase(Locale.ROOT)
                val timePart =
                    TimeFormatter.formatTime(it, timeZone).lowercase(Locale.ROOT)
                // If the lowercased time part is not found, the same-day text is kept as
                // formatted. If it is found, anything after the time part is dropped along with
                // the time part's spaces.
                val index = dateText.indexOf(timePart)
                if (index != -1) {
                    dateText = dateText.substringBefore(timePart)
                        .plus(timePart.replace("\\s".toRegex(), ""))
                }
            } else {
                dateText = TimeFormatter.formatDateTime(it, timeZone)
            }
        }
        val spannedLength =
            MeasureFormatter.formatStyledText(context, dateText, R.style.TextDefault, R.style.Caption2Secondary)
        if (binding.lastSeenTextView.text != dateText) {
            binding.lastSeenTextView.text = spannedLength
        }
    }

    /**
     * True shows only the no-data label. False hides the label and shows the state icon, events
     * flow and ignition icon.
     */
    private fun setNoDataState(noData: Boolean) {
        ViewUtils.setVisible(noData, binding.noDataTextView)
        ViewUtils.setVisible(!noData, binding.unitStateIconImageView, binding.eventsViewFlow, binding.ignitionImageView)
    }

    /**
     * Null hides the view (invisible). A text ending in the km string is converted to miles when
     * the stored model has a known, non-metric measure system. Otherwise the text is shown as
     * given.
     */
    private fun setDistance(distance: String?) {
        distance?.let {
            val measureSystem = unit?.userMeasureSystem
            val distanceList = distance.split(" ")
            // The number is read back as ViewUtils.formatNumber wrote it, in the device's locale, so
            // "10,000 km" parses as 10000 (and "12,5 km" as 12.5 where the comma is the decimal one).
            val distanceNumber: Double? = distanceList.getOrNull(0)?.let { DecimalFormat("#,##0.##").parse(it, ParsePosition(0)) }?.toDouble()
            // 0 and 3 are the metric measure systems
            if (measureSystem != null && distanceNumber != null && measureSystem != 0 && measureSystem != 3 && distance.endsWith(context.getString(R.string.km))) {
                // Going through the decimal string makes the rounding act on the printed digits.
                // For example, 10 km gives 6.2137…, which rounds up to 6.22.
                val distanceUS =
                    BigDecimal((distanceNumber / 1.609344).toString()).setScale(2, RoundingMode.UP)
                        .toDouble() // km -> miles
                val spannedLength = MeasureFormatter.formatStyledText(
                    context,
                    ViewUtils.formatNumber(distanceUS).plus(" ")
                        .plus(context.getString(R.string.mi)), R.style.TextDefault,
                    R.style.Caption2Secondary
                )
                ViewUtils.visible(binding.distanceTextView)
                if (binding.distanceTextView.text != spannedLength) {
                    binding.distanceTextView.text = spannedLength
                }
            } else {
                val spannedLength = MeasureFormatter.formatStyledText(
                    context, distance,
                    R.style.TextDefault, R.style.Caption2Secondary
                )
                ViewUtils.visible(binding.distanceTextView)
                if (binding.distanceTextView.text != spannedLength) {
                    binding.distanceTextView.text = spannedLength
                }
            }
        } ?: run {
            ViewUtils.invisible(binding.distanceTextView)
        }
    }

    /**
     * Null removes the icon (gone). True tints it with the success colors and false with the
     * neutral ones, both for the image and its background.
     */
    private fun setEnabledIgnition(enabled: Boolean?) {
        enabled?.let { ignition ->
            ViewUtils.visible(binding.ignitionImageView)
            binding.ignitionImageView.imageTintList = ContextCompat.getColorStateList(
                context, if (ignition) R.color.background_success
                else R.color.background_neutral
            )
            binding.ignitionImageView.backgroundTintList = ContextCompat.getColorStateList(
                context, if (ignition) R.color.surface_success
                else R.color.surface_neutral
            )
        } ?: run { ViewUtils.gone(binding.ignitionImageView) }
    }

    private fun setName(name: String?) {
        if (binding.nameTextView.text != name) {
            binding.nameTextView.text = name
        }
    }

    /**
     * Setting the URL again is skipped when it matches the current one.
     */
    private fun setUnitIcon(iconUrl: String?) {
        if (binding.unitIconView.getIconUrl() != iconUrl) {
            binding.unitIconView.setIconUrl(iconUrl)
        }
    }

    /**
     * An inactive unit shows the state icon and hides the speed. An active one hides the state
     * icon and leaves the speed as it is.
     */
    private fun setUnitStateIcon(active: Boolean) {
        if (!active) {
            ViewUtils.visible(binding.unitStateIconImageView)
            setSpeed(null)
        } else {
            ViewUtils.invisible(binding.unitStateIconImageView)
        }
    }

    /**
     * True shows the no-data label and hides the state icon, address, badge, ignition and speed.
     * False reverses this. The events flow is removed in both cases, although a later
     * setNoDataState(false) shows it again.
     */
    fun setNoLocation(isNoLocation: Boolean) {
        ViewUtils.setVisible(isNoLocation, binding.noDataTextView)
        ViewUtils.setVisible(
            !isNoLocation,
            binding.unitStateIconImageView,
            binding.addressTextView,
            binding.lastMessageTimeTextView,
            binding.ignitionImageView,
            binding.speedTextView
        )
        ViewUtils.gone(binding.eventsViewFlow)
    }

    fun getUnitRootView(): ConstraintLayout {
        return binding.unitRootView
    }

    fun setDownClickListener(onClickListener: OnClickListener) {
        ViewUtils.visible(binding.down)
        binding.down.setOnClickListener(onClickListener)
    }

    fun setDownColorFilter(color: Int) {
        binding.down.setColorFilter(color)
    }

    fun setMenuClickListener(onClickListener: OnClickListener) {
        ViewUtils.visible(binding.moreButton)
        binding.moreButton.setOnClickListener(onClickListener)
    }

    /**
     * Driver names are filled first. Then the row branches on whether there is a last message time
     * together with either a position or a sensor last-seen time. Message and position times are
     * multiplied by 1000 before they are compared with unit.currentTime(). Fuel and address are
     * updated after either branch.
     */
    fun setUnitModel(unit: UnitModel) {
        this.unit = unit
        setName(unit.name)
        setUnitIcon(unit.iconUrl)

        val drivers = unit.attachedDrivers
        if (!drivers.isNullOrEmpty()) {
            ViewUtils.setVisible(true, binding.driverNamesTextView)
            binding.driverNamesTextView.text = drivers.joinToString(", ") {
                "${it.name()}"
            }
        } else ViewUtils.setVisible(false, binding.driverNamesTextView)

        val lastMessageTime = unit.lastMessageTime()
        val pos = unit.position()
        val sen = unit.sensors()

        // Location branch: show the badge, address and speed, then either the sensor details or
        // the no-data state.
        if (lastMessageTime != null && (pos != null || sen?.lastSeenTime() != null)) {
            setNoLocation(false)
            val timeAgo = formatTimeAgo(context, unit.currentTime(), lastMessageTime * 1000)
            // The message age in currentTime units picks the badge color through getBadgeColor.
            val timeBucket = unit.currentTime() - lastMessageTime * 1000
            val colorId = getBadgeColor(timeBucket)
            val spannedLength = MeasureFormatter.formatStyledText(context, timeAgo, R.style.Caption1Default, R.style.Caption1Default)
            binding.lastMessageTimeTextView.text = spannedLength
            binding.lastMessageTimeTextView.backgroundTintList = ContextCompat.getColorStateList(context, colorId)
            binding.lastMessageTimeTextView.visibility = View.VISIBLE

            pos?.let { binding.addressTextView.setCoordinates(it.latitude(), it.longitude()) }

                if (pos != null) {
                    // The position's age is compared against a week in milliseconds, which matches
                    // the scaled time against currentTime.
                    val positionTime = unit.currentTime() - pos.time() * 1000
                    // Speed is only shown for positions younger than a week.
                    if (positionTime < DateUtils.WEEK_IN_MILLIS) {
                        setSpeed(pos.speed(), unit.userMeasureSystem ?: 0)
                    } else setSpeed(null)
                } else {
                    setSpeed(null)
                }

            // Sensor details need a last-seen time that is both non-null and non-zero. Otherwise
            // the no-data label replaces the state, events and ignition views.
            if (sen != null && sen.lastSeenTime() != null && sen.lastSeenTime() != 0.toLong()) {
                setNoDataState(false)
                setEnabledIgnition(
                    sen.ignition()
                )
                setLastSeenText(
                    sen.lastSeenTime(), unit.currentTime(),
                    unit.timeZone()!!
                )
                setDuration(sen.lastSeenTime(), unit.currentTime())
                // States 1 and 2 hide the state icon and show the parsed distance. For other
                // states, the state icon is hidden and the speed kept only if the last message is
                // under a week old. The distance is hidden in both cases.
                when (sen.movementState()) {
                    2, 1 -> {
                        setUnitStateIcon(true)
                        sen.distanceText()?.let {
                            // The distance text is expected as "<number> <unit>"; a missing unit
                            // token becomes an empty suffix.
                            // A text that starts with no number is shown as it is.
                            val distanceArray = sen.distanceText()!!.split(" ")
                            // "12,5 km" becomes the float 12.5. "10 km" also parses as the int 10,
                            // which replaces the float so formatNumber gets an Int.
                            var distance: Number? = distanceArray[0].replace(",", ".").toFloatOrNull()
                            val distTemp = distanceArray[0].toIntOrNull()
                            if(distTemp != null) distance = distTemp
                            setDistance(if (distance == null) it else ViewUtils.formatNumber(distance).plus(" ").plus(try { distanceArray[1] } catch (e: Exception) { "" }))
                        }
                    }
                    else -> {
                        // 604800 seconds is one week
                        setUnitStateIcon((unit.currentTime() - lastMessageTime * 1000) / 1000 < 604800)
                        setDistance(null)
                    }
                }
            } else {
                setNoDataState(true)
            }
        } else {
            // Without a location, the badge still updates when a message time exists.
            // setNoLocation(true) has already hidden it, though.
            setNoLocation(true)
            if(lastMessageTime != null){
                val timeAgo = formatTimeAgo(context, unit.currentTime(), lastMessageTime * 1000)
                val timeBucket = unit.currentTime() - lastMessageTime * 1000
                val colorId = getBadgeColor(timeBucket)
                val spannedLength = MeasureFormatter.formatStyledText(context, timeAgo, R.style.Caption1Default, R.style.Caption1Default)
                binding.lastMessageTimeTextView.text = spannedLength
                binding.lastMessageTimeTextView.backgroundTintList = ContextCompat.getColorStateList(context, colorId)
                binding.lastMessageTimeTextView.visibility = View.VISIBLE
            }
        }
        // Runs in both branches, so fuel reflects the sensors even when location or sensor data is
        // missing.
        setFuel(
            unit.sensors()?.fuel(),
            unit.userMeasureSystem ?: 0
        )
        unit.position()?.let { binding.addressTextView.setCoordinates(it.latitude(), it.longitude()) }
    }

    /**
     * Makes the up button visible and attaches the listener, like the down and menu hooks.
     */
    fun setUpClickListener(onClickListener: OnClickListener) {
        ViewUtils.visible(binding.up)
        binding.up.setOnClickListener(onClickListener)
    }

    fun setUpColorFilter(color: Int) {
        binding.up.setColorFilter(color)
    }
}
