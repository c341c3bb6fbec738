/*
 * Lists a day's video files in a RecyclerView as plain text rows, narrowed by a tag. Both setItems
 * and the filter end in show(), which rebuilds currentItems from items and the tag, redraws the
 * whole list and scrolls back to the top. Clicks and binding both index into currentItems, so a
 * position always refers to the filtered list.
 */
package app.videofiles

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fleetlogix.quantum.R
import lh.UnitModel
import lh.VideoFile
import support.ItemClickListener2
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The files of a day, one row each (time at the [unit]'s zone and camera name; a seen file is
 * dimmed). The filter keeps the files that carry the tag it is given; an empty tag keeps all.
 */
class FilesAdapter(
    private val recyclerView: RecyclerView,
    private val unit: UnitModel?,
    private val listener: ItemClickListener2<VideoFile>
) : RecyclerView.Adapter<FilesAdapter.FileHolder>(), Filterable {

    /**
     * The holder's whole row is the label.
     */
    class FileHolder(val label: TextView) : RecyclerView.ViewHolder(label)

    /** All files of the day. */
    var items: List<VideoFile> = emptyList()
        private set

    /** The files the tag filter lets through, as shown. */
    var currentItems: List<VideoFile> = emptyList()
        private set

    /**
     * The current filter tag; empty keeps every file.
     */
    private var tag = ""
    /**
     * Uses the unit's time zone when it has one, and the device's default zone otherwise.
     */
    private val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).apply { unit?.timeZone?.let { timeZone = it } }

    fun setItems(items: List<VideoFile>) {
        this.items = items
        show()
    }

    override fun getFilter(): Filter = object : Filter() {
        // Does no work off the UI thread: the constraint's text passes straight through, and a
        // null constraint becomes empty, which shows all files.
        override fun performFiltering(constraint: CharSequence?) =
            FilterResults().apply { values = constraint?.toString().orEmpty() }

        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            // Runs on the UI thread; the tag is stored and the list rebuilt from it.
            tag = results.values as String
            show()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun show() {
        currentItems = if (tag.isEmpty()) items else items.filter { tag in it.tags }
        notifyDataSetChanged()
        // Every change to the items or the tag brings the list back to its top.
        recyclerView.scrollToPosition(0)
    }

    override fun getItemCount(): Int = currentItems.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileHolder {
        // The horizontal padding is twice the vertical one.
        val padding = parent.resources.getDimensionPixelSize(R.dimen.calendar_element_margin)
        val label = TextView(parent.context).apply { setPadding(2 * padding, padding, 2 * padding, padding) }
        return FileHolder(label).also { holder ->
            label.setOnClickListener {
                // While a change is pending the position can be NO_POSITION; such a click is
                // ignored.
                val position = holder.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) listener.onItemClick(currentItems[position], it, position)
            }
        }
    }

    override fun onBindViewHolder(holder: FileHolder, position: Int) {
        val file = currentItems[position]
        val context = holder.label.context
        // The camera's name comes from the unit's channels, and falls back to the cam string plus
        // the channel number.
        val camera = unit?.cameraInfo?.channels?.find { it.id == file.channel }?.displayName(context)
        // startTime is in seconds and is turned into ms; e.g. 3600 in a UTC zone shows 01:00:00.
        holder.label.text = "${timeFormat.format(Date(file.startTime * 1000))}  ${camera ?: "${context.getString(R.string.cam)} ${file.channel}"}"
        // A seen file is drawn at half opacity.
        holder.label.alpha = if (file.isSeen) 0.5f else 1f
    }
}
