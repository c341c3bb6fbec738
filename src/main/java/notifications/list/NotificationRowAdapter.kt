/*
 * A generic row adapter whose text and callbacks are passed in as functions. The selection is a
 * set of items matched by equals and hashCode. Every change to the selection ends in
 * onSelectionChanged, so the owner can report the new count.
 */
package notifications.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.notification.ListDiffCallback
import databinding.ItemNotificationBinding

/**
 * Rows of a title and a subtitle. In the selection mode each row has a check box and a tap
 * selects it; otherwise a tap opens the item.
 */
class NotificationRowAdapter<T>(
    private val rowText: (T) -> Pair<String, String>,
    private val onItemClick: (T) -> Unit,
    private val onSelectionChanged: () -> Unit
) : RecyclerView.Adapter<NotificationRowAdapter.RowHolder>() {

    var items: List<T> = emptyList()
        private set

    /** The selected items, in the order of the list. */
    val selected: List<T> get() = items.filter { it in selectedItems }

    var selectionMode = false
        set(value) {
            // Leaving selection mode clears the selection. All rows are then rebound to show or
            // hide their check boxes, and the owner is told.
            field = value
            if (!value) selectedItems.clear()
            notifyItemRangeChanged(0, items.size)
            onSelectionChanged()
        }

    /**
     * Items are matched by equality, so two equal items in the list are selected and deselected
     * together.
     */
    private val selectedItems = mutableSetOf<T>()

    fun submit(newItems: List<T>) {
        // The diff is computed against the old list before items is replaced and dispatched after,
        // so rows animate as moves and changes rather than a full reset.
        val diff = DiffUtil.calculateDiff(ListDiffCallback(items, newItems))
        items = newItems
        // Drops the selection of items that are no longer in the list, for example after a delete.
        selectedItems.retainAll(newItems.toSet())
        diff.dispatchUpdatesTo(this)
        onSelectionChanged()
    }

    fun selectAll(select: Boolean) {
        if (select) selectedItems.addAll(items) else selectedItems.clear()
        notifyItemRangeChanged(0, items.size)
        onSelectionChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        RowHolder(ItemNotificationBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val item = items[position]
        val (title, subtitle) = rowText(item)
        holder.binding.title.text = title
        holder.binding.subtitle.text = subtitle
        holder.binding.checkBox.isChecked = item in selectedItems
        holder.binding.checkBox.visibility = if (selectionMode) ViewGroup.VISIBLE else ViewGroup.GONE
        holder.binding.root.setOnClickListener {
            if (!selectionMode) {
                onItemClick(item)
            } else {
                // A toggle: remove returns false when the item was not selected, and then the item
                // is added.
                if (!selectedItems.remove(item)) selectedItems.add(item)
                // bindingAdapterPosition gives the row's current position, which may differ from
                // the position it had when it was bound.
                notifyItemChanged(holder.bindingAdapterPosition)
                onSelectionChanged()
            }
        }
    }

    class RowHolder(val binding: ItemNotificationBinding) : RecyclerView.ViewHolder(binding.root)
}
