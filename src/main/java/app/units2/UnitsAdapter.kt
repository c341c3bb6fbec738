/*
 * Keeps two lists: every unit, and the rows shown after the name filter. Row positions always
 * index the shown list. New units and filter results both pass through show, which decides between
 * a diff and a full refresh. A swipe opens a confirm dialog and blocks list updates until it
 * closes; the latest list that arrived meanwhile is applied when the dialog closes.
 */
package app.units2

import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import base.ListUpdateListener
import com.fleetlogix.quantum.R
import com.jalberix.bravaro.presentation.main.units.UnitView
import lh.UnitModel
import support.ItemClickListener2
import swipe.SwipeActionsListener
import ui.Dialogs
import ui.showPopupMenu
import utils.Searchable
import java.util.Locale

/**
 * The rows of the units list, filtered by a part of the unit's name. A row's tap and the actions
 * of its menu go to [itemClickListener] (an action with its menu item id as the position). A row
 * swiped away asks whether to take the unit out of the list: [swipeActionsListener] hears the
 * answer, and a cancel puts the row back. While that question is open new units wait, and
 * [listUpdateListener] is told that an update is pending.
 */
class UnitsAdapter(
    private val recyclerView: RecyclerView,
    private val itemClickListener: ItemClickListener2<UnitModel>,
    private val swipeActionsListener: SwipeActionsListener,
    private val listUpdateListener: ListUpdateListener
) : RecyclerView.Adapter<UnitsAdapter.UnitViewHolder>(), Filterable, Searchable {

    /**
     * Every unit last set. Removals confirmed by swipe are taken out here too, so refiltering does
     * not bring them back.
     */
    private var allUnits: List<UnitModel> = emptyList()
    private var shownUnits: List<UnitModel> = emptyList()
    /**
     * The last filter text that was published, reapplied when new units arrive.
     */
    private var query: String? = null
    private var presenter: UnitsPresenter? = null
    /**
     * Consumed by the next show: true makes that one update a full notifyDataSetChanged.
     */
    private var updatePending = false
    /**
     * NO_POSITION means no swipe question is open; any other value holds back setUnits.
     */
    private var swipedPosition = RecyclerView.NO_POSITION
    /**
     * Only the newest list is kept; a list arriving while an older one waits replaces it.
     */
    private var waitingUnits: List<UnitModel>? = null

    fun setPresenter(presenter: UnitsPresenter) {
        this.presenter = presenter
    }

    /** The next units replace every row rather than only the rows that changed. */
    fun setUpdatePending(updatePending: Boolean) {
        this.updatePending = updatePending
    }

    fun getFilterQuery(): String? = query

    fun setUnits(units: List<UnitModel>) {
        if (swipedPosition != RecyclerView.NO_POSITION) {
            waitingUnits = units
            listUpdateListener.onListUpdateRequested()
            return
        }
        allUnits = units
        // Reapplying the current query keeps the search results while new units come in.
        show(filterUnits(query))
    }

    /** The units changed elsewhere: the list is reloaded, once no swipe question is open. */
    fun notifyUnitsChanged() {
        if (swipedPosition != RecyclerView.NO_POSITION) {
            listUpdateListener.onListUpdateRequested()
        } else {
            // The refresh goes through the swipe listener, which is expected to bring new units
            // back through setUnits.
            swipeActionsListener.onRefresh()
        }
    }

    private fun filterUnits(query: String?): List<UnitModel> {
        // Trimmed and lowercased in the default locale on both sides: the query " TRU " matches
        // "Truck 7".
        val needle = query?.trim()?.lowercase(Locale.getDefault()).orEmpty()
        return if (needle.isEmpty()) allUnits else allUnits.filter { it.name.lowercase(Locale.getDefault()).contains(needle) }
    }

    private fun show(units: List<UnitModel>) {
        // The old list is kept only for DiffUtil, which needs both lists to work out the row
        // moves.
        val old = shownUnits
        shownUnits = units
        if (updatePending) {
            updatePending = false
            @Suppress("NotifyDataSetChanged")
            notifyDataSetChanged()
        } else {
            DiffUtil.calculateDiff(UnitDiffCallback(recyclerView.context, old, units)).dispatchUpdatesTo(this)
        }
        // True when no row is shown, including when a filter matches nothing.
        listUpdateListener.onItemsUpdated(units.isEmpty())
    }

    override fun getFilter(): Filter = object : Filter() {
        // The platform runs this on a worker thread, and publishResults on the main thread.
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val found = filterUnits(constraint?.toString())
            return FilterResults().apply {
                values = found
                count = found.size
            }
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            // The query is remembered only when its results are shown, so a newer setUnits
            // refilters with the query on screen.
            query = constraint?.toString()
            @Suppress("UNCHECKED_CAST")
            show(results.values as List<UnitModel>)
        }
    }

    override fun removeItem(position: Int) {
        // A position with no row is ignored, and then no question opens.
        val unit = shownUnits.getOrNull(position) ?: return
        // Set before the dialog, so updates that arrive while it is open are held back.
        swipedPosition = position
        presenter?.onUnitSwiped(unit)
        Dialogs.showConfirmDialog(
            recyclerView.context,
            recyclerView.context.getString(R.string.remove_unit_from_list, unit.name),
            {
                // The swipe must end before showWaitingUnits, or the waiting list would be held
                // back again.
                endSwipe()
                allUnits = allUnits.filter { it.id != unit.id }
                shownUnits = shownUnits.filter { it.id != unit.id }
                // The position captured at swipe time is used; it is still valid because no update
                // was applied while the dialog was open.
                notifyItemRemoved(position)
                swipeActionsListener.onConfirm()
                showWaitingUnits()
            },
            {
                endSwipe()
                // Rebinding the row draws it again in place, undoing the swipe.
                notifyItemChanged(position)
                swipeActionsListener.onCancel()
                showWaitingUnits()
            }
        )
    }

    private fun endSwipe() {
        swipedPosition = RecyclerView.NO_POSITION
    }

    private fun showWaitingUnits() {
        waitingUnits?.let {
            waitingUnits = null
            // By now swipedPosition is cleared, so this applies the list at once.
            setUnits(it)
        }
    }

    override fun getItemCount(): Int = shownUnits.size

    override fun getItemId(position: Int): Long = shownUnits[position].id

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UnitViewHolder =
        UnitViewHolder(UnitView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        })

    override fun onBindViewHolder(holder: UnitViewHolder, position: Int) = holder.bind(shownUnits[position])

    inner class UnitViewHolder(private val unitView: UnitView) : RecyclerView.ViewHolder(unitView) {
        fun bind(unit: UnitModel) {
            unitView.setUnitModel(unit)
            // The position is read when tapped, not when bound, so rows that moved since binding
            // report where they are now.
            unitView.setOnClickListener { itemClickListener.onItemClick(unit, it, bindingAdapterPosition) }
            unitView.setMenuClickListener { anchor ->
                showPopupMenu(anchor, R.menu.unit_actions) { item ->
                    itemClickListener.onItemClick(unit, anchor, item.itemId)
                    // Returning true marks the menu click as handled.
                    true
                }
            }
        }
    }
}
