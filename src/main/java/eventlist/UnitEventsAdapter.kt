/*
 * Shows a list of UnitEvent items in a RecyclerView and picks each row's layout from the event's
 * type. Fuel consumption events get a fuel row, and every other type gets a speeding row.
 * setEvents replaces the list and redraws all rows. getItemViewType feeds the type to
 * onCreateViewHolder, and onBindViewHolder hands visible events to the holder's bind. The holders
 * read and write the adapter's selection fields, so a tap records selectedPosition and is reported
 * through clickListener. Speed and fuel values are parsed or formatted, styled with
 * MeasureFormatter and then set on the row's text views.
 */
package eventlist

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.fleetlogix.quantum.R
import com.jalberix.bravaro.data.model.Event
import com.jalberix.bravaro.domain.entities.UnitEvent
import databinding.FuelItemBinding
import databinding.SpeedingItemBinding2
import events.EventType
import support.EventBindable
import support.ItemClickListener
import support.MeasureFormatter
import utils.TimeFormatter
import utils.ViewUtils
import java.text.DecimalFormat

class UnitEventsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Receives row taps. While it is null, a tap only updates selectedPosition.
     */
    var clickListener: ItemClickListener<in UnitEvent>? = null
    private var events: List<UnitEvent> = emptyList()
    /**
     * A value of -1 means no row. It is handed to the click listener as the earlier position.
     */
    var previousPosition = -1
    /**
     * A row tap sets this to that row's adapterPosition, so a second tap on the same row reports
     * nothing.
     */
    var selectedPosition = -1
    /**
     * Passed to the click listener as the prior selection.
     */
    var selectedEvent: UnitEvent? = null

    /**
     * Replaces the whole list and rebinds every row, because no per-item diff is computed.
     */
    fun setEvents(events: List<UnitEvent>) {
        this.events = events
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return events.size
    }

    /**
     * The event's type value doubles as the view type, which is how onCreateViewHolder receives
     * it.
     */
    override fun getItemViewType(position: Int): Int {
        return events[position].type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders that are not EventBindable are left untouched.
        if (holder is EventBindable<*>) {
            // Events with isVisible false are not bound; their row is hidden, so it shows no earlier event.
            holder.itemView.visibility = if (events[position].isVisible) View.VISIBLE else View.GONE
            if (events[position].isVisible) {
                (holder as EventBindable<UnitEvent>).bind(events[position], position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // For example, Event.FUEL_CONSUMPTION gives a FuelViewHolder, while STATE_SPEEDING and any
        // unlisted type give a SpeedingViewHolder.
        when (viewType) {
            Event.FUEL_CONSUMPTION -> {
                val layoutBinding = FuelItemBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false)
                return FuelViewHolder(layoutBinding)
            }

            Event.STATE_SPEEDING -> {
                val layoutBinding = SpeedingItemBinding2.inflate(
                    LayoutInflater.from(parent.context), parent, false)
                return SpeedingViewHolder(layoutBinding)
            }

            else -> {
                val layoutBinding = SpeedingItemBinding2.inflate(
                    LayoutInflater.from(parent.context), parent, false)
                return SpeedingViewHolder(layoutBinding)
            }
        }
    }

    inner class SpeedingViewHolder(private val binding: SpeedingItemBinding2) :
        RecyclerView.ViewHolder(binding.root), EventBindable<UnitEvent> {
        /**
         * Holds the event from the latest bind, so a tap reports the event currently shown in this
         * reused holder.
         */
        private lateinit var event: UnitEvent

        override fun bind(event: UnitEvent, position: Int) {
            this.event = event

            val type = EventType.fromType(event.type)

            // The time label and the limit circle's style are set only for the SPEEDING type.
            if (type == EventType.SPEEDING) {
                // Runs only when the event has a start time, and serverTime must then be non-null
                // for the !! to pass.
                event.from?.timeMs?.let { time ->
                    val formattedTime = TimeFormatter.formatTime(
                        itemView.context,
                        time,
                        event.serverTime!!.timeZone)

                    val spanFormattedTime =
                        MeasureFormatter.formatPlainText(
                            itemView.context,
                            formattedTime, R.style.Subheading2Default,
                            R.style.Caption2Default)
                    binding.eventTime.text = spanFormattedTime

                    // When both diffTime and the time are zero, the label is cleared instead of
                    // showing the formatted value.
                    if (event.diffTime == 0L) {
                        if (time == 0L) binding.eventTime.text = ""
                    }
                }
                // Selected rows get a red circle scaled to 1.2 over 500 ms, and other rows animate
                // back to scale 1.
                if (events[position].isSelected) {
                    binding.speedLimit.apply {
                        applyStyle(this, R.drawable.red_circle, R.color.white)
                        this.animate().scaleX(1.2f).scaleY(1.2f).duration = 500
                    }
                } else {
                    binding.speedLimit.apply {
                        applyStyle(this, R.drawable.speeding_icon_not_selected_back, R.color.black)
                        this.animate().scaleX(1f).scaleY(1f).duration = 500
                    }
                }
            }

            // A new listener is set on every bind, and taps on the row that is already selected
            // are ignored.
            itemView.setOnClickListener {
                if (selectedPosition != adapterPosition) {
                    selectedPosition = adapterPosition
                    clickListener?.onItemClick(
                        selectedEvent,
                        this.event,
                        it,
                        previousPosition,
                        adapterPosition
                    )
                }
            }

            // The unit suffix defaults to the km_h string and switches to mph when userMeasure is
            // 1 or 2.
            var metricsString = itemView.context.getString(R.string.km_h)

            // Values that can't be parsed are shown empty
            var maxSpeed = ""
            try {
                // Takes the number before the first space, so "85 km/h" gives 85, and then formats
                // it. A null or non-integer value throws and is caught.
                maxSpeed =
                    ViewUtils.formatNumber(event.maxSpeedWithMetrics!!.split(" ")[0].toInt())
            } catch (e: Exception) {
            }

            var speedingValue = ""
            try {
                speedingValue =
                    ViewUtils.formatNumber(event.speedingValueWithMetrics!!.split(" ")[0].toInt())
            } catch (e: Exception) {
            }

            if (event.userMeasure == 1 || event.userMeasure == 2) {
                metricsString = itemView.context.getString(R.string.mph)
            }
            val maxSpeedText =
                MeasureFormatter.formatStyledText(
                    itemView.context,
                    maxSpeed + " " + metricsString,
                    R.style.Subheading2Default,
                    R.style.Caption2Default
                )

            val speedingValueText =
                MeasureFormatter.formatStyledText(
                    itemView.context,
                    speedingValue + " " + metricsString,
                    R.style.Caption2Default,
                    R.style.Caption2Default
                )

            // Prefixes the speeding value with a caption-styled "+ ", giving text such as "+ 15"
            // followed by the unit.
            val spannableText = SpannableString("+ ")
            spannableText.setSpan(
                TextAppearanceSpan(
                    itemView.context,
                    R.style.Caption2Default),
                0,
                spannableText.length,
                SpannableString.SPAN_INCLUSIVE_INCLUSIVE
            )

            val spannableStringBuilder = SpannableStringBuilder()
            spannableStringBuilder.append(spannableText)
            spannableStringBuilder.append(speedingValueText)

            binding.maxSpeed.text = maxSpeedText
            binding.speedingValue.text = spannableStringBuilder
            // A null limit sets the text to null, which leaves the view empty.
            binding.speedLimit.text =
                event.limit?.let { ViewUtils.formatNumber(it) }
        }

        /**
         * Takes resource ids and resolves them against the item's resources with no theme.
         */
        private fun applyStyle(view: TextView, background: Int, color: Int) {
            view.background = ResourcesCompat.getDrawable(itemView.resources, background, null)
            view.setTextColor(ResourcesCompat.getColor(itemView.resources, color, null))
        }

        val containerView: View
            get() = binding.root
    }

    inner class FuelViewHolder(private val binding: FuelItemBinding) :
        RecyclerView.ViewHolder(binding.root), EventBindable<UnitEvent> {
        private lateinit var event: UnitEvent
        override fun bind(event: UnitEvent, position: Int) {
            this.event = event

            // Formats to one decimal, so 12.34 gives "12.3", and turns any comma decimal separator
            // from the locale into a dot.
            val totalConsumption =
                DecimalFormat("0.0")
                    .format(event.totalConsumption).replace(",", ".")

            val fuelImage: Int?
            var metric = ""
            val consumptionPerDistance =
                DecimalFormat("0.0")
                    .format(event.consumptionPerDistance).replace(",", ".")

            // userMeasure picks the icon and unit label. 0 gives the liter icon with sensor_lt, 1
            // or 2 gives the mpg icon with sensor_gal, and 3 gives the liter icon with sensor_gal.
            // Other values leave the label empty.
            when (event.userMeasure) {
                0 -> {
                    fuelImage = R.drawable.ic_liter
                    metric = itemView.context.getString(R.string.sensor_lt)
                }

                1,
                2 -> {
                    fuelImage = R.drawable.ic_mpg
                    metric = itemView.context.getString(R.string.sensor_gal)
                }

                3 -> {
                    fuelImage = R.drawable.ic_liter
                    metric = itemView.context.getString(R.string.sensor_gal)
                }

                else -> fuelImage = null
            }

            // Unknown measures keep the current icon
            if (fuelImage != null) {
                binding.fuelPerDistance.apply {
                    setCompoundDrawablesWithIntrinsicBounds(
                        fuelImage,
                        0,
                        0,
                        0
                    )
                }
            }

            val fuelTotalMetrics =
                MeasureFormatter.formatStyledText(
                    itemView.context,
                    "$totalConsumption $metric",
                    R.style.Subheading2Default,
                    R.style.Caption2Default
                )

            // The per-distance value is styled without a unit suffix.
            val fuelDistanceMetrics =
                MeasureFormatter.formatStyledText(
                    itemView.context,
                    consumptionPerDistance,
                    R.style.Subheading2Default,
                    R.style.Caption2Default
                )

            binding.fuelTotal.text = fuelTotalMetrics
            binding.fuelPerDistance.text = fuelDistanceMetrics
        }

        val containerView: View
            get() = binding.root
    }
}
