/*
 * Recycler adapter that keeps the full item list and a filtered view of it, and always shows the
 * filtered one. Both setItems and the filter feed the same show step, which swaps the shown list,
 * redraws every row and reports the new count. The last published query is kept, so new items
 * arrive already filtered.
 */
package support

import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale

/**
 * A list of items with a text filter. Its holders show their item through [EventBindable.bind];
 * [onDataChanged] is told the number of rows shown after each change of the items or the filter.
 */
abstract class ListAdapterBase<VH, T> : RecyclerView.Adapter<VH>(), Filterable
        where VH : RecyclerView.ViewHolder, VH : EventBindable<T> {

    private var allItems: List<T> = emptyList()
    private var shownItems: List<T> = emptyList()
    private var query: String = ""

    abstract fun onDataChanged(itemsCount: Int)

    /**
     * The text the filter looks in: the item's text form unless a list says otherwise.
     */
    protected open fun getItemText(item: T): String = item.toString()

    /** Replaces the items; the current filter query still applies. */
    fun setItems(items: List<T>) {
        // Copies the list, so later changes to the caller's list do not alter what the filter
        // searches.
        allItems = items.toList()
        show(filterItems(query))
    }

    override fun getItemCount(): Int = shownItems.size

    override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(shownItems[position], position)

    /** Keeps the items whose text holds the query, ignoring case. */
    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            // A null constraint counts as an empty query, which returns every item.
            val found = filterItems(constraint?.toString().orEmpty())
            return FilterResults().apply {
                values = found
                count = found.size
            }
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            // The query is saved only on publish, so a later setItems reapplies the filter that is
            // on screen.
            query = constraint?.toString().orEmpty()
            @Suppress("UNCHECKED_CAST")
            show(results.values as List<T>)
        }
    }

    private fun filterItems(query: String): List<T> {
        val needle = query.trim().lowercase(Locale.getDefault())
        // A query of only spaces shows everything, and " Van " matches an item whose text is "Big
        // van".
        if (needle.isEmpty()) return allItems
        return allItems.filter { getItemText(it).lowercase(Locale.getDefault()).contains(needle) }
    }

    @Suppress("NotifyDataSetChanged")
    private fun show(items: List<T>) {
        shownItems = items
        notifyDataSetChanged()
        onDataChanged(items.size)
    }
}
