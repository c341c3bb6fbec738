/*
 * Flattens a list of items into typed rows and serves them to a recycler, delegating holder
 * creation to subclasses by row type. setItems may defer the rebuild until after the list's
 * current layout pass by posting it, and the attach callbacks keep the list reference that posting
 * needs.
 */
package ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import support.EventBindable

/**
 * A list of sections. Each item given to [setItems] is a row (made by [onCreateItemViewHolder]),
 * followed by a row for each of its children (made by [onCreateHeaderViewHolder]); an item that
 * stands alone ([Group.isRoot]) is one row of type [TYPE_ROOT], which a subclass makes. A holder
 * shows its row through [EventBindable].
 */
abstract class BaseAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** An item with child rows, or one that stands alone. */
    interface Group {
        val children: List<Any>
        val isRoot: Boolean
    }

    private var rows: List<Pair<Int, Any>> = emptyList()
    private var recyclerView: RecyclerView? = null

    /** Shows [items], at once or ([immediate] false) after the list's current layout pass. */
    open fun setItems(items: List<Any>, immediate: Boolean = false) {
        val list = recyclerView
        // Posting avoids changing the rows while the list is laying out; with no attached list the
        // rows are rebuilt at once.
        if (immediate || list == null) show(items) else list.post { show(items) }
    }

    @Suppress("NotifyDataSetChanged")
    private fun show(items: List<Any>) {
        // Example: a group A with children c1 and c2, a plain item B and a root group R give five
        // rows: item A, header c1, header c2, item B, root R.
        rows = items.flatMap { item ->
            when {
                item is Group && item.isRoot -> listOf(TYPE_ROOT to item)
                item is Group -> listOf(TYPE_ITEM to item) + item.children.map { TYPE_HEADER to it }
                else -> listOf(TYPE_ITEM to item)
            }
        }
        notifyDataSetChanged()
    }

    abstract fun onCreateItemViewHolder(parentViewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder

    abstract fun onCreateHeaderViewHolder(childViewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder

    /**
     * TYPE_ROOT falls through to the throw, so a subclass that uses root groups must override this
     * method.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        TYPE_ITEM -> onCreateItemViewHolder(viewGroup, viewType)
        TYPE_HEADER -> onCreateHeaderViewHolder(viewGroup, viewType)
        else -> throw IllegalArgumentException("no holder for view type $viewType")
    }

    override fun getItemCount(): Int = rows.size

    override fun getItemViewType(position: Int): Int = rows[position].first

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder must implement EventBindable, or this cast throws.
        @Suppress("UNCHECKED_CAST")
        (holder as EventBindable<Any>).bind(rows[position].second, position)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    companion object {
        const val TYPE_ITEM = 0
        const val TYPE_HEADER = 1
        const val TYPE_ROOT = 2
    }
}
