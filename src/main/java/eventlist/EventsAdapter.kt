/*
 * Shows a list of UnitEvent objects as RecyclerView rows and picks a row layout from each event's
 * own type. Selection and expansion live in two places: the isSelected and isExpanded flags on the
 * events, and the adapter's selectedPosition and markedPosition indices. Every holder reads the
 * shared events list to find its neighbours and its selection state. All holders also share one
 * lastClickTime for debouncing, so a tap on one row can suppress a tap on another. setEvents
 * replaces the list and resets all selection state. selectItem and the holders' click listeners
 * move the selection and ask only the affected rows to redraw.
 */
package eventlist

import android.annotation.SuppressLint
import android.os.SystemClock
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fleetlogix.quantum.R
import com.jalberix.bravaro.data.model.Event
import com.jalberix.bravaro.data.model.TriggerType
import com.jalberix.bravaro.domain.entities.UnitEvent
import com.jalberix.bravaro.presentation.support.views.PushToUpdateRecyclerView

import databinding.DividerItemBinding
import databinding.EventItemBinding
import databinding.GroupedTripItemBinding
import databinding.IgnitionTotalsItemBinding
import databinding.RegisteredEventItemBinding
import databinding.SpeedingItemBinding
import databinding.TripStatsItemBinding

import events.EventType

import support.EventBindable
import support.ItemClickListener
import support.ItemClickListener2
import support.MeasureFormatter
import utils.TimeFormatter
import utils.ViewUtils

import java.math.BigDecimal
import java.math.RoundingMode

import kotlin.math.roundToInt

/**
 * The recycler supplies the Context for every text-formatting helper. It is also scrolled when the
 * last grouped trip row is shown expanded.
 */
open class EventsAdapter(val recycler: PushToUpdateRecyclerView) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * setEvents stores the caller's list by reference. The adapter then sets isSelected and
     * isExpanded directly on those same UnitEvent objects.
     */
    private var events: List<UnitEvent> = ArrayList()
    /**
     * Set to the previous selectedPosition whenever a speeding, trip-stats or registered-event row
     * is tapped; nothing in the adapter reads it back.
     */
    var markedPosition: Int = -1
    // minimum interval between two handled clicks
    private var clickDebounceMs: Long = 300
    /**
     * Index of the selected group row, or -1 for none. notifyRow uses the old value to redraw the
     * row that is losing its selection.
     */
    var selectedPosition: Int = -1
    /**
     * Uptime in milliseconds, from SystemClock.elapsedRealtime, of the last click or selectItem
     * call. Because all holders share it, a tap on any row within 300 ms of another is ignored.
     */
    private var lastClickTime: Long = 0L

    /**
     * Called on row taps. longClickListener is never called here; it is only handed to each
     * grouped trip's child adapter as that adapter's clickListener.
     */
    var clickListener: ItemClickListener<UnitEvent>? = null
    var longClickListener: ItemClickListener2<UnitEvent>? = null

    /**
     * Does nothing within the debounce window. With both indices it selects only that child and
     * clears the group's own flag. With only a group it selects the group and clears its children.
     * A child index given with a null group is treated like no group at all, which deselects.
     * Example: selectedPosition is 2 and selectItem(5) is called; row 5 is flagged, row 2 is
     * cleared, both rows redraw, and selectedPosition becomes 5.
     */
    fun selectItem(groupPosition: Int? = null, childPosition: Int? = null) {
        if (SystemClock.elapsedRealtime() - lastClickTime < clickDebounceMs) return

        // All siblings are cleared before one child is flagged, so at most one child of this group
        // stays selected. childPosition must be a valid index into childEvents.
        if (groupPosition != null && childPosition != null) {
            events[groupPosition].isSelected = false
            events[groupPosition].childEvents?.forEach { it?.isSelected = false }
            events[groupPosition].childEvents?.get(childPosition)?.isSelected = true
        }

        if (groupPosition != null && childPosition == null) {
            events[groupPosition].isSelected = true
            events[groupPosition].childEvents?.forEach { it?.isSelected = false }
        }

        // The previous group is cleared only when it differs from the new one. Re-selecting the
        // same group therefore keeps the flags just set above.
        if (selectedPosition != -1) {
            if (groupPosition == null || selectedPosition != groupPosition) {
                events[selectedPosition].isSelected = false
                events[selectedPosition].childEvents?.forEach { it?.isSelected = false }
            }
        }

        groupPosition?.let { notifyItemChanged(it) }
        // This runs before the index is overwritten, so the old row is the one redrawn.
        notifyRow(selectedPosition)
        selectedPosition = groupPosition ?: -1
        // The timestamp is also set on programmatic selection, so a row tap that arrives right
        // after it falls inside the same 300 ms window.
        lastClickTime = SystemClock.elapsedRealtime()
    }

    /**
     * Only resets flags. It neither redraws nor touches selectedPosition, so a caller other than
     * setEvents must refresh the rows itself.
     */
    fun clearSelection() {
        events.forEach { event ->
            event.isSelected = false
            event.isExpanded = false
            event.childEvents?.forEach { it?.isSelected = false }
        }
    }

    /**
     * Resets only the index and redraws the old row. That row's isSelected flag is left as it is,
     * so its icon follows whatever the flag still says.
     */
    fun deselectCurrent() {
        notifyRow(selectedPosition)
        selectedPosition = -1
    }

    /**
     * The old selected row is notified before the list is swapped, so the index still refers to
     * the old data. The full refresh comes last, after the flags are cleared.
     */
    fun setEvents(events: List<UnitEvent>) {
        notifyRow(selectedPosition)
        selectedPosition = -1
        this.events = events
        clearSelection()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return events.size
    }

    /** Redraws the row at [position]; -1 (no row) is left alone. */
    private fun notifyRow(position: Int) {
        if (position != -1) notifyItemChanged(position)
    }

    /**
     * The event's numeric type is the view type, and onCreateViewHolder maps it to a holder class.
     */
    override fun getItemViewType(position: Int): Int {
        return events[position].type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders that are not EventBindable, and events whose isVisible is false, are left
        // without a bind; the row of such an event is hidden, so it shows no earlier event.
        if (holder !is EventBindable<*>) return
        holder.itemView.visibility = if (events[position].isVisible) View.VISIBLE else View.GONE
        if (events[position].isVisible) {
            // Every holder class this adapter creates implements EventBindable<UnitEvent>, so the
            // unchecked cast holds for all of them.
            @Suppress("UNCHECKED_CAST")
            (holder as EventBindable<UnitEvent>).bind(events[position], position)
        }
    }

    /**
     * The branches are checked top to bottom, so any value at or below TOTAL's value goes to the
     * trip-stats row before the exact-match branches are tried. Any other unmatched type becomes a
     * plain EventViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when {
            viewType <= EventType.TOTAL.value -> {
                TripStatsViewHolder(
                    TripStatsItemBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }
            viewType == EventType.SPEEDING.value -> {
                SpeedingViewHolder(
                    SpeedingItemBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }
            viewType == EventType.TRIP.value -> {
                GroupedTripViewHolder(
                    GroupedTripItemBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }
            viewType == EventType.TOTAL_IGNITION.value -> {
                IgnitionTotalsViewHolder(
                    IgnitionTotalsItemBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }
            viewType == EventType.REGISTERED_EVENT.value -> {
                RegisteredEventViewHolder(
                    RegisteredEventItemBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }
            // The total-registered type reuses the registered-event layout and holder.
            viewType == EventType.TOTAL_REGISTERED_EVENT.value -> {
                RegisteredEventViewHolder(
                    RegisteredEventItemBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }
            viewType == EventType.EVENT_DIVIDER.value -> {
                DividerViewHolder(
                    DividerItemBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }
            else -> {
                EventViewHolder(
                    EventItemBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }
        }
    }

    /**
     * Date header row. It prefers currentDay and falls back to the event's start time. A value of
     * 0 counts as missing, and the server time zone is required for either choice.
     */
    inner class DividerViewHolder(private val itemBinding: DividerItemBinding) : RecyclerView.ViewHolder(itemBinding.root),
        EventBindable<UnitEvent> {
        override fun bind(event: UnitEvent, position: Int) {
            val timeMs = event.currentDay
            val eventTimeMs = event.from?.timeMs
            val timeZone = event.serverTime?.timeZone
            if (timeMs != null && timeMs != 0L && timeZone != null) {
                itemBinding.dateTextView.text = TimeFormatter.formatDate(timeMs, "EEE, d MMMM", timeZone)
            } else if (eventTimeMs != null && eventTimeMs != 0L && timeZone != null) {
                itemBinding.dateTextView.text = TimeFormatter.formatDate(eventTimeMs, "EEE, d MMMM", timeZone)
            }
        }
    }

    /**
     * Row for a single event. The same layout shows start time, address, volume, duration and
     * ignition time, and which parts appear depends on the EventType of the event.
     */
    inner class EventViewHolder(private val itemBinding: EventItemBinding) : RecyclerView.ViewHolder(itemBinding.root),
        EventBindable<UnitEvent> {
        private var unitEvent: UnitEvent? = null

        val containerView: View
            get() = itemBinding.root

        /**
         * A neighbour of type -1 hides the divider facing it, and the last row hides its lower
         * divider. Row 0 leaves its upper divider unchanged. Example: types [5, -1] give row 0 a
         * hidden lower divider, because events[1].type is -1.
         */
        private fun updateDividers(position: Int) {
            if (position > 0) {
                if (events[position - 1].type == -1)
                    ViewUtils.hide(itemBinding.aboveDivider)
                else
                    ViewUtils.show(itemBinding.aboveDivider)
            }
            if (events.size >= position + 1) {
                if (events.size == position + 1 || events[position + 1].type == -1)
                    ViewUtils.hide(itemBinding.belowDivider)
                else
                    ViewUtils.show(itemBinding.belowDivider)
            }
        }

        /**
         * The icon follows the row's isSelected flag. EventType.fromType must recognise the type,
         * or the non-null assertion throws during bind.
         */
        private fun updateIcon(position: Int, obj: UnitEvent) {
            if (events[position].isSelected)
                itemBinding.eventIconImageView.setImageResource(EventIcons.selectedIcon(EventType.fromType(obj.type)!!))
            else
                itemBinding.eventIconImageView.setImageResource(EventIcons.unselectedIcon(EventType.fromType(obj.type)!!))
        }

        /**
         * A new listener is set on every bind and captures this event. The row position is read at
         * tap time. Every tap, handled or not, restarts the 300 ms window, so taps spaced less
         * than 300 ms apart stay ignored.
         */
        private fun bindClick(obj: UnitEvent) {
            containerView.setOnClickListener {
                if (SystemClock.elapsedRealtime() - lastClickTime >= clickDebounceMs) {
                    clickListener?.onItemClick(obj, it, this.bindingAdapterPosition)
                }
                lastClickTime = SystemClock.elapsedRealtime()
            }
        }

        @SuppressLint("SetTextI18n")
        override fun bind(obj: UnitEvent, position: Int) {
            updateIcon(position, obj)
            updateDividers(position)
            bindClick(obj)

            itemBinding.addressTextView.text = ""
            ViewUtils.gone(itemBinding.ignitionTextView)
            ViewUtils.gone(itemBinding.durationTextView)
            unitEvent = obj

            // Time and address are filled only when a start time exists. Otherwise the address
            // stays blank from the reset above.
            if (obj.from != null && obj.from?.timeMs != null) {
                var startTime = formatEventTime(obj)

                // && binds tighter than ||, so the timeDiff check applies only to FUELING. For
                // these types, timeDiff is in seconds and is scaled to milliseconds. Example: a
                // timeDiff of 3600 is formatted as 3,600,000 ms. serverTime must be non-null here.
                if (EventType.fromType(obj.type) == EventType.THEFT ||
                    EventType.fromType(obj.type) == EventType.FUELING && obj.timeDiff != 0L ||
                    EventType.fromType(obj.type) == EventType.IGNITION
                ) {
                    startTime =
                        TimeFormatter.formatTime(
                            containerView.context,
                            obj.timeDiff * 1000,
                            obj.serverTime!!.timeZone
                        )
                }

                itemBinding.startTimeTextView.text = formatText(startTime)

                // When both the duration and the start time are 0, the start time is blanked.
                if (obj.diffTime == 0L && obj.from?.timeMs == 0L)
                    itemBinding.startTimeTextView.text = ""

                // The condition reads as (latitude and longitude) or (latDiff and lonDiff). Theft
                // and fueling rows prefer the diff coordinates. In either case the pair (0.0, 0.0)
                // shows the no-data string instead of an address.
                if (obj.latitude != null && obj.longitude != null || obj.latDiff != null && obj.lonDiff != null) {
                    if ((EventType.fromType(obj.type) == EventType.THEFT || EventType.fromType(obj.type) == EventType.FUELING) && obj.latDiff != null && obj.lonDiff != null) {
                        if (obj.latDiff == 0.0 && obj.lonDiff == 0.0)
                            itemBinding.addressTextView.text = containerView.context.getString(R.string.no_data)
                        else
                            itemBinding.addressTextView.setCoordinates(obj.latDiff!!, obj.lonDiff!!)
                    } else {
                        if (obj.latitude == 0.0 && obj.longitude == 0.0)
                            itemBinding.addressTextView.text = containerView.context.getString(R.string.no_data)
                        else
                            itemBinding.addressTextView.setCoordinates(obj.latitude!!, obj.longitude!!)
                    }
                } else
                    itemBinding.addressTextView.text = ""
            }

            // The first token is turned into a number, trying Int then Float, and rejoined with
            // the second token. Example: "12.5 L" becomes formatNumber(12.5) + " L". A
            // single-token value gets an empty unit. An unparsable number makes the cast throw,
            // and the raw formattedValue is kept. A null value is caught the same way and leaves
            // the text unset.
            if (EventType.fromType(obj.type) == EventType.THEFT || EventType.fromType(obj.type) == EventType.FUELING) {
                var formattedValue = obj.formattedValue
                try {
                    val parts = obj.formattedValue!!.split(" ")
                    val number = parts[0].toIntOrNull() ?: parts[0].toFloatOrNull()
                    formattedValue =
                        "${ViewUtils.formatNumber(number as Number)} ${
                            try {
                                parts[1]
                            } catch (e: Exception) {
                                ""
                            }
                        }"
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                ViewUtils.show(itemBinding.volumeTextView)
                if (obj.formattedValue != null) {
                    itemBinding.volumeTextView.text = formatCaption(formattedValue ?: "")
                }
            }

            // diffTime is in seconds and is scaled to milliseconds. The one-day limit, 86,400,000
            // ms, is passed through to MeasureFormatter.
            if (EventType.fromType(obj.type) != EventType.THEFT && EventType.fromType(obj.type) != EventType.FUELING) {
                if (obj.diffTime != 0L) {
                    ViewUtils.show(itemBinding.durationTextView)
                    val durationMs = obj.diffTime * 1000
                    itemBinding.durationTextView.text = MeasureFormatter.formatDuration(
                        containerView.context,
                        durationMs,
                        R.style.Subheading2Default,
                        R.style.Caption2Default,
                        86400000L
                    )
                } else ViewUtils.gone(itemBinding.durationTextView)
            }

            // Parking rows. startedThisDay being null counts as started. A parking that began on
            // an earlier day shows its duration even when diffTime is 0, and drops the start time.
            // The address depends on the latitude of from, not of obj. The noTripsFurther and
            // firstAfterNothing checks run last, so they override what the branches set.
            if (EventType.fromType(obj.type) == EventType.PARKING) {
                val notStartedThisDay = obj.startedThisDay == false
                if (notStartedThisDay) {
                    ViewUtils.show(itemBinding.durationTextView)
                    ViewUtils.gone(itemBinding.startTimeTextView)
                    if (obj.from?.latitude == null || obj.from?.latitude == 0.0) {
                        itemBinding.addressTextView.text = containerView.context.getString(R.string.no_data)
                        ViewUtils.gone(itemBinding.startTimeTextView)
                        ViewUtils.gone(itemBinding.durationTextView)
                    }
                } else {
                    if (obj.diffTime != 0L) {
                        ViewUtils.show(itemBinding.durationTextView)
                    } else {
                        ViewUtils.gone(itemBinding.durationTextView)
                    }
                    ViewUtils.show(itemBinding.startTimeTextView)
                    if (obj.from?.latitude == null || obj.from?.latitude == 0.0)
                        itemBinding.addressTextView.text = containerView.context.getString(R.string.no_data)
                }

                if (obj.noTripsFurther == true)
                    ViewUtils.gone(itemBinding.durationTextView)

                if (obj.firstAfterNothing == true) {
                    ViewUtils.gone(itemBinding.startTimeTextView)
                    ViewUtils.gone(itemBinding.durationTextView)
                }

                // A zero ignition duration is treated like a missing one here, and the ignition
                // view stays hidden.
                if (obj.ignitionDuration != null && obj.ignitionDuration != 0L) {
                    ViewUtils.show(itemBinding.ignitionTextView)
                    itemBinding.ignitionTextView.text = MeasureFormatter.formatDuration(
                        containerView.context,
                        obj.ignitionDuration!! * 1000,
                        R.style.Subheading2Default,
                        R.style.Caption2Default,
                        86400000L
                    )
                } else {
                    ViewUtils.gone(itemBinding.ignitionTextView)
                }
            }

            // Ignition rows replace the address with the sensor name. Unlike the parking branch, a
            // zero ignitionDuration is still shown; only null hides it.
            if (EventType.fromType(obj.type) == EventType.IGNITION) {
                ViewUtils.hide(itemBinding.addressTextView)
                ViewUtils.show(itemBinding.sensorNameTextView)
                itemBinding.sensorNameTextView.text = obj.sensorName
                if (obj.startedThisDay == false || obj.ignitionStartedBeforeLastParking == true) {
                    ViewUtils.show(itemBinding.durationTextView)
                    ViewUtils.gone(itemBinding.startTimeTextView)
                } else {
                    if (obj.diffTime != 0L) {
                        ViewUtils.show(itemBinding.durationTextView)
                    } else ViewUtils.gone(itemBinding.durationTextView)
                    ViewUtils.show(itemBinding.startTimeTextView)
                }

                if (obj.ignitionDuration != null) {
                    ViewUtils.show(itemBinding.ignitionTextView)
                    itemBinding.ignitionTextView.text = MeasureFormatter.formatDuration(
                        containerView.context,
                        obj.ignitionDuration!! * 1000,
                        R.style.Subheading2Default,
                        R.style.Caption2Default,
                        86400000L
                    )
                } else {
                    ViewUtils.gone(itemBinding.ignitionTextView)
                }
            }
        }
    }

    /**
     * Row for a trip that groups child events. It has an expandable nested list, a speeding badge,
     * max speed, distance and duration.
     */
    inner class GroupedTripViewHolder(private val itemBinding: GroupedTripItemBinding) : RecyclerView.ViewHolder(itemBinding.root), EventBindable<UnitEvent> {
        /**
         * Rebuilt on every bind that has children.
         */
        private var childAdapter: UnitEventsAdapter? = null

        val containerView: View
            get() = itemBinding.root

        /**
         * Uses a two-day limit, 172,800,000 ms, where single-event rows use one day.
         */
        private fun formatDuration(duration: Long) =
            this@EventsAdapter.formatDuration(duration, 172800000L, R.style.Subheading2Default, R.style.Caption2Default)

        private fun bindIcon(position: Int, obj: UnitEvent) {
            if (events[position].isSelected)
                itemBinding.eventIconImageView.setImageResource(EventIcons.selectedIcon(EventType.fromType(obj.type)!!))
            else
                itemBinding.eventIconImageView.setImageResource(EventIcons.unselectedIcon(EventType.fromType(obj.type)!!))
        }

        private fun updateDividers(position: Int) {
            if (position > 0) {
                if (events[position - 1].type == -1)
                    ViewUtils.hide(itemBinding.aboveDivider)
                else
                    ViewUtils.show(itemBinding.aboveDivider)
            }
            if (events.size >= position + 1) {
                if (events.size == position + 1 || events[position + 1].type == -1)
                    ViewUtils.hide(itemBinding.belowDivider)
                else
                    ViewUtils.show(itemBinding.belowDivider)
            }
        }

        /**
         * The visibility rule and the text are set separately. The text is blank when both
         * diffTime and the start time are 0.
         */
        private fun bindStartTime(obj: UnitEvent) {
            handleTripStartTimeVisibility(obj)
            if (obj.from != null && obj.from?.timeMs != null)
                with(itemBinding.startTimeTextView) {
                    text = if (obj.diffTime == 0L && obj.from?.timeMs == 0L)
                        ""
                    else formatText(formatEventTime(obj))
                }
        }

        /**
         * A null startedThisDay hides the start time here, whereas the parking branch of
         * EventViewHolder treats null as started.
         */
        private fun handleTripStartTimeVisibility(obj: UnitEvent) = with(itemBinding.startTimeTextView) {
            if (obj.startedThisDay != true)
                ViewUtils.hide(this)
            else ViewUtils.show(this)
        }

        /**
         * Builds a new layout manager and child adapter each bind, giving it the parent position
         * and event and the non-null children. Without children, both the chevron and the nested
         * list are gone.
         */
        private fun bindChildren(obj: UnitEvent, position: Int) {
            if (!obj.childEvents.isNullOrEmpty()) {
                ViewUtils.show(itemBinding.frameChevron)

                with(itemBinding.childRecycler) {
                    layoutManager = LinearLayoutManager(context)

                    childAdapter = (UnitEventsAdapter()).apply {
                        previousPosition = position
                        clickListener = longClickListener
                        adapter = this
                        selectedEvent = obj
                        setEvents(obj.childEvents!!.filterNotNull())
                    }

                    // When the last row is shown expanded, the outer list scrolls to it, so the
                    // opened children are brought into view.
                    if (obj.isExpanded) {
                        itemBinding.chevronImageView.setImageResource(R.drawable.arrow_expanded)
                        ViewUtils.show(this)
                        if (this@GroupedTripViewHolder.bindingAdapterPosition == events.size - 1)
                            recycler.smoothScrollToPosition(this@GroupedTripViewHolder.bindingAdapterPosition)
                    }
                    else {
                        itemBinding.chevronImageView.setImageResource(R.drawable.arrow_collapsed)
                        ViewUtils.gone(this)
                    }
                }
            } else {
                ViewUtils.gone(itemBinding.frameChevron)
                ViewUtils.gone(itemBinding.childRecycler)
            }
        }

        /**
         * The badge appears when any child event has type Event.STATE_SPEEDING.
         */
        private fun bindSpeedingBadge(obj: UnitEvent) {
            if (obj.childEvents?.firstOrNull { it?.type == Event.STATE_SPEEDING } != null &&
                !obj.childEvents.isNullOrEmpty()) {
                ViewUtils.show(itemBinding.speedingsBadge)
            } else {
                ViewUtils.gone(itemBinding.speedingsBadge)
            }
        }

        /**
         * For the current trip, the number before the first space is parsed with a comma read as a
         * decimal point. userMeasure 0 or 3 keeps km; any other value divides by 1.609344 and
         * rounds up to two decimals. Example: "10,0 km" with userMeasure 1 gives 6.2137…, rounded
         * to 6.22 mi. A missing measure, string or token returns early and leaves the old text.
         * Otherwise the string is reformatted as given. A null string ends up as a single space,
         * because the caught exception yields an empty unit.
         */
        private fun bindDistance(obj: UnitEvent) {
            if (obj.isCurrentTrip == true) {
                val userMeasure = obj.userMeasure ?: return
                val distanceWithMetrics = obj.distanceWithMetrics ?: return
                val value = distanceWithMetrics.split(" ").getOrNull(0) ?: return
                val valueDouble = value.replace(",", ".").toDouble()
                val isSi = userMeasure == 0 || userMeasure == 3
                // kilometres to miles
                val distance = BigDecimal((if (isSi) valueDouble else valueDouble / 1.609344).toString())
                    .setScale(2, RoundingMode.UP).toDouble()
                val unit = if (isSi) {
                    containerView.context.getString(R.string.km)
                } else {
                    containerView.context.getString(R.string.mi)
                }
                itemBinding.distanceTextView.text = formatCaption("${ViewUtils.formatNumber(distance)} $unit")
            } else {
                val distanceWithMetricsList = obj.distanceWithMetrics?.split(" ")
                val value = distanceWithMetricsList?.let {
                    it[0].toIntOrNull() ?: it[0].replace(",", ".").toFloatOrNull()
                }
                val valueString = "${value?.let { ViewUtils.formatNumber(it) } ?: ""} ${
                    try {
                        distanceWithMetricsList!![1]
                    } catch (e: Exception) {
                        ""
                    }
                }"
                itemBinding.distanceTextView.text = formatCaption(valueString)
            }
        }

        /**
         * diffTime is in seconds and is scaled to milliseconds. A zero duration shows as blank.
         */
        private fun bindDuration(obj: UnitEvent) {
            itemBinding.durationTextView.text = if (obj.diffTime != 0L) formatDuration(obj.diffTime * 1000) else ""
        }

        /**
         * For the current trip, the speed is rounded to an Int and, for non-metric users,
         * multiplied by 0.62137 and rounded again. Example: 100 km/h becomes 62 mph. Otherwise the
         * first token is reformatted and the second is kept, and a missing string shows as blank.
         */
        private fun bindSpeed(obj: UnitEvent) {
            if (obj.isCurrentTrip == true) {
                val userMeasure = obj.userMeasure ?: return
                val maxSpeedWithMetrics = obj.maxSpeedWithMetrics ?: return
                val value = maxSpeedWithMetrics.split(" ").getOrNull(0) ?: return
                var valueInt = value.toDoubleOrNull()?.roundToInt() ?: return
                val isSi = userMeasure == 0 || userMeasure == 3
                // km/h to mph
                if (!isSi) valueInt = (valueInt * 0.62137).roundToInt()
                val unit = if (isSi) {
                    containerView.context.getString(R.string.km_h)
                } else {
                    containerView.context.getString(R.string.mph)
                }
                itemBinding.maxSpeedTextView.text = formatCaption("${ViewUtils.formatNumber(valueInt)} $unit")
            } else {
                val maxSpeedWithMetricsList = obj.maxSpeedWithMetrics?.split(" ")
                val valueString = maxSpeedWithMetricsList?.let {
                    (it[0].toIntOrNull() ?: it[0].toFloatOrNull())?.let { n -> ViewUtils.formatNumber(n) }.orEmpty() + " " + try {
                        it[1]
                    } catch (e: Exception) {
                        ""
                    }
                }
                itemBinding.maxSpeedTextView.text = formatCaption(valueString ?: "")
            }
        }

        /**
         * Toggles the flag for the position captured at bind time and redraws the row.
         * bindChildren then opens or closes the list from that flag.
         */
        private fun bindExpandClick(position: Int) {
            itemBinding.frameChevron.setOnClickListener {
                events[position].isExpanded = !events[position].isExpanded
                notifyItemChanged(position)
            }
        }

        private fun bindRowClick(obj: UnitEvent) {
            containerView.setOnClickListener {
                if (SystemClock.elapsedRealtime() - lastClickTime >= clickDebounceMs) {
                    clickListener?.onItemClick(obj, it, this.bindingAdapterPosition)
                }
                lastClickTime = SystemClock.elapsedRealtime()
            }
        }

        override fun bind(obj: UnitEvent, position: Int) {
            bindIcon(position, obj)
            updateDividers(position)
            bindRowClick(obj)
            bindStartTime(obj)
            bindChildren(obj, position)
            bindSpeedingBadge(obj)
            bindSpeed(obj)
            bindDistance(obj)
            bindDuration(obj)
            bindExpandClick(position)
        }
    }

    /**
     * Triggered-event row. Its click listener is set once in init and reads unitEvent, which is
     * refreshed by each bind.
     */
    inner class RegisteredEventViewHolder(private val itemBinding: RegisteredEventItemBinding) :
        RecyclerView.ViewHolder(itemBinding.root), EventBindable<UnitEvent> {
        private var clickEnabled: Boolean = true
        private var unitEvent: UnitEvent? = null

        val containerView: View
            get() = itemBinding.root

        init {
            // Tapping moves only the indices: the old row is redrawn, remembered in
            // markedPosition, and replaced by this row. The icon follows the row's isSelected
            // flag, which this listener does not set.
            containerView.setOnClickListener { view ->
                if (SystemClock.elapsedRealtime() - lastClickTime >= clickDebounceMs && clickEnabled) {
                    unitEvent?.let { clickListener?.onItemClick(it, view, this.bindingAdapterPosition) }
                    notifyRow(selectedPosition)
                    markedPosition = selectedPosition
                    selectedPosition = this.bindingAdapterPosition
                    notifyItemChanged(selectedPosition)
                }
                lastClickTime = SystemClock.elapsedRealtime()
            }
        }

        /**
         * The chevron is shown when the text is cut short, or when the row is already expanded, so
         * it can be collapsed again. Otherwise it is hidden.
         */
        private fun updateChevron(binding: RegisteredEventItemBinding, event: UnitEvent) {
            if (ViewUtils.isEllipsized(binding.textTextView) && binding.textTextView.visibility == View.VISIBLE) {
                ViewUtils.show(binding.registeredEventFrameChevron)
            } else {
                if (!event.isExpanded)
                    ViewUtils.hide(binding.registeredEventFrameChevron)
                else
                    ViewUtils.show(binding.registeredEventFrameChevron)
            }
        }

        /**
         * triggerType must be non-null and known to TriggerType.fromString. A selected icon
         * animates to 110% scale over 500 ms and shrinks back to 100% when deselected.
         */
        private fun updateTriggerIcon(position: Int, obj: UnitEvent) {
            if (events[position].isSelected) {
                itemBinding.triggerIconImageView.setImageResource(
                    EventIcons.triggerIcon(TriggerType.fromString(obj.triggerType!!)!!, true)
                )
                itemBinding.triggerIconImageView.animate().scaleX(1.1f).scaleY(1.1f).setDuration(500)
            } else {
                itemBinding.triggerIconImageView.setImageResource(
                    EventIcons.triggerIcon(TriggerType.fromString(obj.triggerType!!)!!, false)
                )
                itemBinding.triggerIconImageView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(500)
            }
        }

        private fun bindTime(obj: UnitEvent) {
            if (obj.from?.timeMs != null) {
                with(itemBinding.startTimeTextView) {
                    text = formatText(formatEventTime(obj))
                    if (obj.diffTime == 0L && obj.from?.timeMs == 0L)
                        text = ""
                }
            }
        }

        /**
         * Uses the position captured at bind; bind below sets maxLines and the chevron image from
         * the flag.
         */
        private fun onChevronTap(position: Int) {
            events[position].isExpanded = !events[position].isExpanded
            notifyItemChanged(position)
        }

        @SuppressLint("SetTextI18n")
        override fun bind(obj: UnitEvent, position: Int) {
            itemBinding.registeredEventFrameChevron.setOnClickListener { onChevronTap(position) }

            unitEvent = obj
            updateTriggerIcon(position, obj)
            bindTime(obj)

            val nameTrigger = itemBinding.root.context?.getString(
                EventIcons.triggerLabel(TriggerType.fromString(obj.triggerType!!)!!)
            )

            val textIsEmpty = obj.text.isNullOrBlank()
            val hasCoordinates = obj.latitude != null && obj.longitude != null

            itemBinding.textTextView.visibility = if (!textIsEmpty) View.VISIBLE else View.GONE
            if (!textIsEmpty) itemBinding.textTextView.text = obj.text

            itemBinding.defaultTextView.visibility = if (textIsEmpty && hasCoordinates) View.VISIBLE else View.GONE
            if (textIsEmpty && hasCoordinates) itemBinding.defaultTextView.text = nameTrigger

            itemBinding.triggeredEventAddressTextView.visibility = if (textIsEmpty && hasCoordinates) View.VISIBLE else View.GONE
            if (textIsEmpty && hasCoordinates)
                itemBinding.triggeredEventAddressTextView.setCoordinates(obj.latitude!!, obj.longitude!!)

            // Posted so the ellipsis check runs later on the UI thread, after the maxLines set
            // below has taken effect.
            itemBinding.textTextView.post { updateChevron(itemBinding, obj) }
            itemBinding.textTextView.maxLines = if (obj.isExpanded) Int.MAX_VALUE else 2
            itemBinding.chevronImageView.setImageResource(if (obj.isExpanded) R.drawable.arrow_expanded else R.drawable.arrow_collapsed)
        }
    }

    /**
     * Speeding row. Its click handler, unlike the others here, applies no debounce and does not
     * update lastClickTime.
     */
    inner class SpeedingViewHolder(private val itemBinding: SpeedingItemBinding) : RecyclerView.ViewHolder(itemBinding.root),
        EventBindable<UnitEvent> {
        /**
         * lateinit, so a tap on the row before its first bind would throw.
         */
        private lateinit var unitEvent: UnitEvent
        private var clickEnabled: Boolean = true

        val containerView: View
            get() = itemBinding.root

        init {
            containerView.setOnClickListener {
                if (clickEnabled) {
                    clickListener?.onItemClick(unitEvent, it, this.bindingAdapterPosition)
                    notifyRow(selectedPosition)
                    markedPosition = selectedPosition
                    selectedPosition = this.bindingAdapterPosition
                    notifyItemChanged(selectedPosition)
                }
            }
        }

        /**
         * userMeasure 1 or 2 gives mph; any other value, null included, gives km/h. The unit
         * therefore comes from the setting, not from the string.
         */
        private fun getUnitLabel(obj: UnitEvent): String {
            return if (obj.userMeasure == 1 || obj.userMeasure == 2) {
                containerView.context.getString(R.string.mph)
            } else {
                containerView.context.getString(R.string.km_h)
            }
        }

        /**
         * A selected limit badge turns red with white text and scales to 120%. A null limit leaves
         * the text empty.
         */
        private fun bindSpeedIcon(position: Int, obj: UnitEvent) {
            if (events[position].isSelected) {
                itemBinding.limitTextView.background = ResourcesCompat
                    .getDrawable(containerView.resources, R.drawable.red_circle, null)
                itemBinding.limitTextView.setTextColor(ResourcesCompat.getColor(containerView.resources, R.color.white, null))
                itemBinding.limitTextView.animate().scaleX(1.2F).scaleY(1.2F).setDuration(500)
            } else {
                itemBinding.limitTextView.background = ResourcesCompat
                    .getDrawable(containerView.resources, R.drawable.speeding_icon_not_selected_back, null)
                itemBinding.limitTextView.setTextColor(ResourcesCompat.getColor(containerView.resources, R.color.black, null))
                itemBinding.limitTextView.animate().scaleX(1.0F).scaleY(1.0F).setDuration(500)
            }
            itemBinding.limitTextView.text = obj.limit?.let { ViewUtils.formatNumber(it) }
        }

        /**
         * Only a whole-number first token parses. Example: "87.5 km/h" fails toInt, so the text
         * becomes just " km/h".
         */
        private fun bindMaxSpeed(obj: UnitEvent) {
            val maxSpeed = try {
                ViewUtils.formatNumber(obj.maxSpeedWithMetrics!!.split(" ")[0].toInt())
            } catch (e: Exception) {
                ""
            }

            itemBinding.maxSpeedTextView.text = formatCaption("$maxSpeed ${getUnitLabel(obj)}")
        }

        private fun bindTime(obj: UnitEvent) {
            if (obj.from != null && obj.from?.timeMs != null) {
                with(itemBinding.startTimeTextView) {
                    text = formatText(formatEventTime(obj))
                    if (obj.diffTime == 0L && obj.from?.timeMs == 0L)
                        text = ""
                }
            }
        }

        /**
         * A "+ " prefix is joined to the styled value. Example: "12 km/h" shows as "+ 12 km/h". An
         * unparsable value leaves only "+  " and the unit.
         */
        private fun bindSpeeding(obj: UnitEvent) {
            val speeding = try {
                ViewUtils.formatNumber(obj.speedingValueWithMetrics!!.split(" ")[0].toInt())
            } catch (e: Exception) {
                ""
            }

            val speedingSpan = MeasureFormatter.formatStyledText(
                containerView.context, "$speeding ${getUnitLabel(obj)}", R.style.Caption2Default, R.style.Caption2Default
            )
            val prefix = SpannableString("+ ").apply {
                setSpan(
                    TextAppearanceSpan(containerView.context, R.style.Caption2Default),
                    0,
                    length,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
            }

            val builder = SpannableStringBuilder().apply {
                append(prefix)
                append(speedingSpan)
            }

            itemBinding.speedingTextView.text = builder
        }

        override fun bind(obj: UnitEvent, position: Int) {
            unitEvent = obj
            bindTime(obj)
            bindSpeedIcon(position, obj)
            bindMaxSpeed(obj)
            bindSpeeding(obj)
        }
    }

    /**
     * Daily totals row showing distance, trip and parking time, and fuel use. When data is
     * missing, it switches to a no-data state and disables taps.
     */
    inner class TripStatsViewHolder(private val itemBinding: TripStatsItemBinding) : RecyclerView.ViewHolder(itemBinding.root),
        EventBindable<UnitEvent> {
        private var clickEnabled: Boolean = true
        private lateinit var unitEvent: UnitEvent

        val containerView: View
            get() = itemBinding.root

        init {
            containerView.setOnClickListener {
                if (clickEnabled) {
                    clickListener?.onItemClick(unitEvent, it, this.bindingAdapterPosition)
                    notifyRow(selectedPosition)
                    markedPosition = selectedPosition
                    selectedPosition = this.bindingAdapterPosition
                    notifyItemChanged(selectedPosition)
                }
            }
        }

        /**
         * The rules are the reverse of the other rows. The upper divider shows only when the
         * previous row has type -1. The lower divider is hidden at the end of the list, or when
         * the next row is type -1 and has a start time and a distance. This method is called only
         * in the no-data branch of bind.
         */
        private fun updateDividers(position: Int) {
            if (position >= 0) {
                if (position == 0 || events[position - 1].type != -1)
                    ViewUtils.hide(itemBinding.aboveDivider)
                else
                    ViewUtils.show(itemBinding.aboveDivider)
            }

            if (events.size >= position + 1) {
                if (events.size == position + 1) {
                    ViewUtils.hide(itemBinding.belowDivider)
                } else {
                    if (events[position + 1].type != -1
                    || events[position + 1].from == null
                    || events[position + 1].from?.timeMs == null
                    || events[position + 1].distanceWithMetrics == null) {
                        ViewUtils.show(itemBinding.belowDivider)
                    } else ViewUtils.hide(itemBinding.belowDivider)
                }
            }
        }

        /**
         * Fuel is shown only when distance, total consumption and average consumption are all
         * present and non-zero.
         */
        private fun hasFuelData(event: UnitEvent): Boolean {
            val distance = event.distanceWithMetrics
                ?.split(" ")
                ?.getOrNull(0)
                ?.replace(",", ".")
                ?.toDoubleOrNull()
            val fuel = event.absoluteFuelConsumptionByDay
            val avgFuel = event.averageFuelConsumptionByDay
            return distance != null && distance != 0.0
                   && fuel != null && fuel != 0.0
                   && avgFuel != null && avgFuel != 0.0
        }

        /**
         * userMeasure 0 gives litres and 1 to 3 give gallons, so 3 counts as gallons here though
         * bindDistance treats 3 as metric. Values above 10 are rounded to an Int. Lower values get
         * one decimal in the default locale. Example: 7.46 gives "7.5", and exactly 10.0 gives
         * "10.0".
         */
        private fun bindFuelConsumption(obj: UnitEvent) {
            val fuelConsumption = obj.absoluteFuelConsumptionByDay

            if (fuelConsumption != null && fuelConsumption != 0.0) {
                val unit = when (obj.userMeasure) {
                    0 -> containerView.context.getString(R.string.sensor_lt)
                    1, 2, 3 -> containerView.context.getString(R.string.sensor_gal)
                    else -> ""
                }
                val value = when {
                    fuelConsumption > 10 -> fuelConsumption.roundToInt()
                    else -> String.format("%.1f", fuelConsumption)
                }
                itemBinding.fuelConsumptionTextView.text = MeasureFormatter.formatStyledText(
                    containerView.context,
                    "$value $unit",
                    R.style.Caption2Default,
                    R.style.Caption2Secondary
                )
            }
        }

        /**
         * The icon is litres for userMeasure 0 or 3 and MPG for 1 or 2. The value is printed with
         * Double.toString. A null or zero average leaves the view unchanged.
         */
        private fun bindAverageFuel(event: UnitEvent) {
            val averageFuel = event.averageFuelConsumptionByDay

            if (averageFuel != null && averageFuel != 0.0) {
                when (event.userMeasure) {
                    0, 3 -> itemBinding.averageFuelTextView.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_liter, 0, 0, 0
                    )
                    1, 2 -> itemBinding.averageFuelTextView.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_mpg, 0, 0, 0
                    )
                }
                itemBinding.averageFuelTextView.text = averageFuel.toString()
            }
        }

        private fun showNoData(event: UnitEvent) {
            ViewUtils.setVisible(true, itemBinding.noDataTextView)
        }

        /**
         * Converts to miles only for a non-metric user whose string ends with the km resource
         * text. Example: "16,09 km" with userMeasure 1 gives 9.9979…, rounded up to 10.0 mi. Any
         * other input is shown as given, with the km unit substituted when no second token exists.
         */
        private fun bindDistance(event: UnitEvent) {
            val userMeasure = event.userMeasure
            val distanceWithMetrics = event.distanceWithMetrics

            val distanceDouble = try {
                event.distanceWithMetrics
                    ?.split(" ")
                    ?.getOrNull(0)
                    ?.replace(",", ".")
                    ?.toDoubleOrNull()
            } catch (e: Exception) {
                null
            }

            val isMetric = userMeasure == 0 || userMeasure == 3

            if (userMeasure != null &&
                distanceWithMetrics != null &&
                distanceDouble != null &&
                !isMetric &&
                distanceWithMetrics.endsWith(containerView.context.getString(R.string.km))) {

                // kilometres to miles
                val miles = BigDecimal((distanceDouble / 1.609344).toString())
                    .setScale(2, RoundingMode.UP)
                    .toDouble()

                itemBinding.distanceTextView.text = MeasureFormatter.formatStyledText(
                    containerView.context,
                    "${ViewUtils.formatNumber(miles)} ${containerView.context.getString(R.string.mi)}",
                    R.style.TextDefault,
                    R.style.Caption2Secondary
                )
                return
            }

            val distanceWithMetricsList = event.distanceWithMetrics?.split(" ")

            val value = distanceWithMetricsList?.let {
                it[0].toIntOrNull() ?: it[0].replace(",", ".").toFloatOrNull()
            }

            val valueString = "${value?.let { ViewUtils.formatNumber(it) }} ${
                try {
                    distanceWithMetricsList?.getOrNull(1).let {
                        if (it.isNullOrEmpty()) containerView.context.getString(R.string.km)
                        else it
                    }
                } catch (e: Exception) {
                    ""
                }
            }"

            itemBinding.distanceTextView.text = MeasureFormatter.formatStyledText(
                containerView.context,
                valueString,
                R.style.Caption2Default,
                R.style.Caption2Secondary
            )
        }

        /**
         * tripTime is passed straight through as milliseconds, without the ×1000 that other rows
         * apply to second values.
         */
        private fun bindTripTime(event: UnitEvent) {
            itemBinding.tripTimeTextView.text =
                formatDuration(event.tripTime, valueStyle = R.style.Caption2Default, unitStyle = R.style.Caption2Secondary)
        }

        private fun bindParkingTime(event: UnitEvent) {
            itemBinding.parkingTimeTextView.text = formatDuration(event.parkingTime, valueStyle = R.style.Caption2Default, unitStyle = R.style.Caption2Secondary)
        }

        /**
         * A row counts as valid when it has a start time and a distance string. The final Unit is
         * needed because with returns its last expression, and the override must return Unit.
         */
        override fun bind(obj: UnitEvent, position: Int) = with(obj) {
            unitEvent = obj

            if (from != null && from?.timeMs != null
            && distanceWithMetrics != null) {
                ViewUtils.setVisible(false, itemBinding.noDataTextView)
                clickEnabled = true
                bindDistance(obj)
                bindTripTime(obj)
                bindParkingTime(obj)

                if (hasFuelData(obj)) {
                    ViewUtils.show(itemBinding.totalFuelConsumptionView)
                    bindFuelConsumption(obj)
                    bindAverageFuel(obj)
                }
                else ViewUtils.gone(itemBinding.totalFuelConsumptionView)
            } else {
                // No-data rows ignore taps, because the init listener checks this flag.
                clickEnabled = false
                ViewUtils.gone(itemBinding.totalFuelConsumptionView)
                showNoData(obj)
                updateDividers(position)
            }

            Unit
        }
    }

    inner class IgnitionTotalsViewHolder(private val itemBinding: IgnitionTotalsItemBinding) : RecyclerView.ViewHolder(itemBinding.root),
        EventBindable<UnitEvent> {
        override fun bind(obj: UnitEvent, position: Int) {

            // Each total is a Triple; only its second and third parts are shown.
            val ignitionTotals = obj.ignitionTotals
            val durationViewList = listOf(
                itemBinding.firstIgnitionDurationTextView,
                itemBinding.secondIgnitionDurationTextView,
                itemBinding.thirdIgnitionDurationTextView
            )
            val nameViewList = listOf(
                itemBinding.firstIgnitionNameTextView,
                itemBinding.secondIgnitionNameTextView,
                itemBinding.thirdIgnitionNameTextView
            )
            val rowViewList = listOf(
                itemBinding.firstIgnition, itemBinding.secondIgnition, itemBinding.thirdIgnition
            )

            // All three rows are hidden first, so a recycled holder shows only as many rows as
            // this event has totals.
            ViewUtils.gone(itemBinding.firstIgnition)
            ViewUtils.gone(itemBinding.secondIgnition)
            ViewUtils.gone(itemBinding.thirdIgnition)

            // At most three totals fit, one per row; an index past 2 would overrun the view lists.
            // The first row is shown per entry, the name comes from second, and third is a
            // duration in seconds.
            ignitionTotals?.forEachIndexed { index, triple ->
                ViewUtils.show(rowViewList[index])
                nameViewList[index].text = triple.second
                durationViewList[index].text = formatDuration(
                    triple.third * 1000,
                    valueStyle = R.style.Caption2Default,
                    unitStyle = R.style.Caption2Secondary
                )
            }
        }
    }

    /**
     * Shared by the holders. The default one-day limit and OnPrimary styles are used unless a
     * caller overrides them, and the Context always comes from the recycler.
     */
    private fun formatDuration(
        millis: Long,
        limitMs: Long = 86400000L,
        valueStyle: Int = R.style.Subheading2OnPrimary,
        unitStyle: Int = R.style.Caption2OnPrimary
    ): Spanned {
        return MeasureFormatter.formatDuration(recycler.context, millis, valueStyle, unitStyle, limitMs)
    }

    private fun formatText(text: String): Spanned {
        return MeasureFormatter.formatPlainText(
            recycler.context,
            text,
            R.style.Subheading2Default,
            R.style.Caption2Default
        )
    }

    private fun formatCaption(text: String): Spanned {
        return MeasureFormatter.formatStyledText(
            recycler.context,
            text,
            R.style.Subheading2Default,
            R.style.Caption2Default
        )
    }

    /**
     * Requires both from.timeMs and serverTime to be non-null. Callers check the time but not
     * serverTime, and the non-null assertions throw if either is missing.
     */
    private fun formatEventTime(event: UnitEvent): String {
        return TimeFormatter.formatTime(recycler.context, event.from!!.timeMs!!, event.serverTime!!.timeZone)
    }
}
