/*
 * Flattens a list of groups into rows, each group followed by its units when expanded. updateItems
 * stores the groups, and toggle flips one group's id in the expanded set; both then rebuild the
 * rows. The new rows are either fully redrawn or diffed against the old ones. Group holders get a
 * toggle callback when bound, which is how taps reach toggle.
 */
package expandable

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.fleetlogix.quantum.R
import lh.UnitModel
import model.GroupModel

/**
 * A list of groups whose rows expand to the units of the group: a tap on a group row with units
 * shows them under it, a second tap hides them. Group rows come from [createGroupHolder] (view
 * type [TYPE_GROUP]), unit rows from [createComposeHolder].
 */
abstract class BaseAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** A row: a group (collapsed or expanded), or a [child] unit of the [parent] group. */
    class Entry(val parent: GroupModel?, val child: UnitModel?, val isGroup: Boolean, val isExpandedGroup: Boolean)

    private var groups: List<GroupModel> = emptyList()
    private var entries: List<Entry> = emptyList()
    /**
     * Ids rather than objects, so expansion survives an updateItems that passes new group
     * instances.
     */
    private val expandedIds = mutableSetOf<Long>()
    /**
     * Set only while attached; the footer padding needs it.
     */
    private var recyclerView: RecyclerView? = null
    private var footerVisible = false

    /** The units of a group, shown under it when it is expanded. */
    var childrenOf: (GroupModel) -> List<UnitModel> = { emptyList() }

    fun entries(): List<Entry> = entries

    abstract fun createGroupHolder(parent: ViewGroup, viewType: Int): ExpandableHolder<GroupModel, UnitModel>

    abstract fun createComposeHolder(parent: ViewGroup, viewType: Int): ChildHolder<UnitModel>

    /** Shows [groups], keeping expanded the ones that were; [animate] moves only the rows that changed. */
    open fun updateItems(groups: List<GroupModel>, animate: Boolean = true) {
        this.groups = groups
        rebuild(animate)
    }

    /** Expands or collapses the group of row [position]; a group without units stays collapsed. */
    fun toggle(position: Int) {
        // Only group rows toggle; a position out of range, such as RecyclerView.NO_POSITION, does
        // nothing.
        val group = entries.getOrNull(position)?.takeIf { it.child == null }?.parent ?: return
        if (group.units().isEmpty()) return
        // remove returns false when the id was absent, and then the id is added, so each call
        // flips the state.
        if (!expandedIds.remove(group.id())) expandedIds.add(group.id())
        rebuild(true)
    }

    /** Leaves [visible] space under the last row (or none). */
    fun setFooterSpace(visible: Boolean) {
        footerVisible = visible
        recyclerView?.let { it.setPadding(it.paddingLeft, it.paddingTop, it.paddingRight, if (visible) it.resources.getDimensionPixelSize(R.dimen.groups_footer_height) else 0) }
    }

    private fun rebuild(animate: Boolean) {
        val old = entries
        entries = groups.flatMap { group ->
            val expanded = group.id() in expandedIds && group.units().isNotEmpty()
            listOf(Entry(group, null, !expanded, expanded)) +
                if (expanded) childrenOf(group).map { Entry(group, it, isGroup = false, isExpandedGroup = false) } else emptyList()
        }
        if (!animate) {
            // A full redraw, with no moves animated.
            notifyDataSetChanged()
            return
        }
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = old.size
            override fun getNewListSize() = entries.size
            // Two rows are the same item when their group ids and unit ids match; a group row has
            // a null child on both sides.
            override fun areItemsTheSame(o: Int, n: Int) =
                old[o].parent?.id() == entries[n].parent?.id() && old[o].child?.id == entries[n].child?.id
            // Contents match only for the very same objects and the same expansion, so a new group
            // instance with the same id is rebound.
            override fun areContentsTheSame(o: Int, n: Int) =
                old[o].parent === entries[n].parent && old[o].child === entries[n].child &&
                    old[o].isExpandedGroup == entries[n].isExpandedGroup
        }).dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int = entries.size

    override fun getItemViewType(position: Int): Int = if (entries[position].child == null) TYPE_GROUP else TYPE_CHILD

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == TYPE_GROUP) createGroupHolder(parent, viewType) else createComposeHolder(parent, viewType)

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val entry = entries[position]
        when (holder) {
            is ExpandableHolder<*, *> -> {
                // Expansion is set before bind so that bind can read isExpandable().
                holder.setExpandedState(entry.isExpandedGroup)
                // The position is read at tap time, so the callback stays correct after rows move,
                // with no rebind needed.
                holder.onToggle = { toggle(holder.bindingAdapterPosition) }
                (holder as ExpandableHolder<GroupModel, UnitModel>).bind(entry.parent!!, position)
            }
            is ChildHolder<*> -> (holder as ChildHolder<UnitModel>).bind(entry.child!!)
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        // Applies any footer padding that was set while detached.
        setFooterSpace(footerVisible)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    companion object {
        const val TYPE_CHILD = 1
        const val TYPE_GROUP = 2
    }
}
