/*
 * Drives a horizontal strip of day labels, with TextViews built in code and no layout file.
 * setDates replaces the days and clears the selection. A tap or a selectPosition call marks one
 * day, redraws the old and new rows, scrolls to the new one and passes its EventGroup to the
 * listener. The selected index is the only state shared between selection and binding.
 */
package eventlist

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fleetlogix.quantum.R

interface CalendarDateListener {
    fun onDateSelected(calendarDate: EventGroup)
}

/** The date strip: one label per day; tapping a day, or selecting it, tells the listener. */
class CalendarAdapter(
    private val recyclerView: RecyclerView,
    private val listener: CalendarDateListener
) : RecyclerView.Adapter<CalendarAdapter.DateHolder>() {

    class DateHolder(val label: TextView) : RecyclerView.ViewHolder(label)

    private var dates: List<EventGroup> = emptyList()
    /**
     * Index into dates of the marked day, or NO_POSITION when none is marked.
     */
    private var selected = RecyclerView.NO_POSITION

    @SuppressLint("NotifyDataSetChanged")
    fun setDates(dates: List<EventGroup>) {
        this.dates = dates
        // The selection is cleared without calling the listener, so the caller must select again
        // after new dates arrive.
        selected = RecyclerView.NO_POSITION
        notifyDataSetChanged()
    }

    fun selectPosition(position: Int) {
        // Rejects NO_POSITION, which bindingAdapterPosition returns for a row being removed, and
        // any index beyond the list.
        if (position !in dates.indices) return
        val previous = selected
        selected = position
        // Selecting the already selected day redraws that row and calls the listener again.
        if (previous != RecyclerView.NO_POSITION) notifyItemChanged(previous)
        notifyItemChanged(position)
        recyclerView.scrollToPosition(position)
        listener.onDateSelected(dates[position])
    }

    override fun getItemCount(): Int = dates.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DateHolder {
        val resources = parent.resources
        val label = TextView(parent.context).apply {
            gravity = Gravity.CENTER
            layoutParams = ViewGroup.MarginLayoutParams(
                resources.getDimensionPixelSize(R.dimen.calendar_element_width), ViewGroup.LayoutParams.MATCH_PARENT
            ).apply {
                // Half the margin goes on each side, so two neighbours are a full margin apart.
                // For example, 8px gives 4px per side and an 8px gap.
                val margin = resources.getDimensionPixelSize(R.dimen.calendar_element_margin) / 2
                setMargins(margin, 0, margin, 0)
            }
        }
        // The position is read at click time, not when the holder is created, because holders are
        // reused for other days.
        return DateHolder(label).also { holder ->
            label.setOnClickListener { selectPosition(holder.bindingAdapterPosition) }
        }
    }

    override fun onBindViewHolder(holder: DateHolder, position: Int) {
        holder.label.text = dates[position].title
        // The selected day gets a fixed RGB colour and every other day is gray. Rebinding after
        // notifyItemChanged is what moves the highlight.
        holder.label.setTextColor(if (position == selected) Color.rgb(0x1E, 0x88, 0xE5) else Color.GRAY)
    }
}
