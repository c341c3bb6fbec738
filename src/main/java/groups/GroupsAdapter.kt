/*
 * Feeds an expandable list of groups, with an optional promo card on top, and filters it by name.
 * updateItems stores the full list in allGroups; with a non-empty query it runs the filter, whose
 * results become visibleGroups, and otherwise it shows the full list directly. Either way
 * submitWithPlaceholder puts a placeholder model first while the promo card is on, so position 0
 * gets the promo view type. A swipe asks for confirmation, then drops the group locally and tells
 * the presenter. attachPresenter must run before any row is created, because holders read the
 * lateinit presenter.
 */
package groups

import android.view.LayoutInflater
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView
import com.fleetlogix.quantum.R
import databinding.GroupItemBinding
import databinding.PromoUnitBinding
import promo.PromoUnitCardListener
import promo.PromoUnitViewHolder
import model.GroupModel
import lh.UnitModel
import utils.Searchable
import ui.Dialogs
import expandable.BaseAdapter
import java.util.Locale

class GroupsAdapter(
    private val actionListener: Listener,
    private val promoUnitCardListener: PromoUnitCardListener,
    private val groupsController: GroupsFragment
) : BaseAdapter(), Filterable, Searchable {
    /**
     * When true, a placeholder fills position 0 and getItemViewType gives it the promo card type.
     */
    private var placeholderVisible = false
    /**
     * Last query given to the filter; kept so that later updateItems calls apply it again to new
     * data.
     */
    var filterText: CharSequence? = null
        private set
    /**
     * allGroups is the unfiltered source; visibleGroups is what the last filter pass let through,
     * without the placeholder.
     */
    private var allGroups = emptyList<GroupModel>()
    private var visibleGroups = emptyList<GroupModel>()
    lateinit var groupsPresenter: GroupsPresenter

    private val groupFilter = object : Filter() {
        override fun performFiltering(charSequence: CharSequence?): FilterResults {
            filterText = charSequence

            val filteredResults = FilterResults()
            if (charSequence == null || charSequence.isEmpty()) {
                filteredResults.values = allGroups
                filteredResults.count = allGroups.size
            } else {
                val filterList: MutableList<GroupModel> = ArrayList<GroupModel>()
                for (group in allGroups) {
                    // Case-insensitive substring match on the name using the default locale: the
                    // query "van" matches "Vans North" but not "Trucks".
                    if (group.name().lowercase(Locale.getDefault()).contains(charSequence.toString().lowercase(Locale.getDefault()))) {
                        filterList.add(group)
                    }
                }

                filteredResults.values = filterList
                filteredResults.count = filterList.size
            }
            return filteredResults
        }

        override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
            visibleGroups = when (val value = filterResults.values) {
                is List<*> -> {
                    // An empty list, or a list whose first element is not a GroupModel, becomes an
                    // empty list; the count field is not read.
                    if (value.isEmpty() || value[0] !is GroupModel) emptyList()
                    else value as List<GroupModel>
                }
                else -> emptyList()
            }

            submitWithPlaceholder(visibleGroups)
            // The fragment gets the count without the placeholder, so the empty hint counts only
            // matching groups.
            groupsController.updateEmptyHint(visibleGroups.size)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            TYPE_GROUP -> {
                val binding = GroupItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                GroupViewHolder(binding, groupsPresenter, actionListener)
            }
            // promo card view type, see getItemViewType
            42 -> {
                val binding = PromoUnitBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                // Each promo action forwards to the outer listener, then hides the placeholder and
                // resubmits allGroups. This drops the card and applies any active query again.
                PromoUnitViewHolder(binding, object : PromoUnitCardListener {
                    override fun onPrimaryAction() {
                        promoUnitCardListener.onPrimaryAction()
                        setPlaceholderVisible(false)
                        updateItems(allGroups, true)
                    }
                    override fun onSecondaryAction() {
                        promoUnitCardListener.onSecondaryAction()
                        setPlaceholderVisible(false)
                        updateItems(allGroups, true)
                    }
                    override fun onDismiss() {
                        promoUnitCardListener.onDismiss()
                        setPlaceholderVisible(false)
                        updateItems(allGroups, true)
                    }
                })
            }
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    fun setPlaceholderVisible(show: Boolean) {
        placeholderVisible = show
    }

    override fun getItemViewType(position: Int): Int {
        return if (placeholderVisible && position == 0) {
            42
        } else super.getItemViewType(position)
    }

    /**
     * Only prepends when the card is visible; the filter's publish path relies on the default
     * animate value of true.
     */
    private fun submitWithPlaceholder(list: List<GroupModel>, animate: Boolean = true) {
        if (placeholderVisible) {
            val newList = mutableListOf<GroupModel>(GroupModel.placeholder())
            newList.addAll(list)
            super.updateItems(newList, animate)
        } else {
            super.updateItems(list, animate)
        }
    }

    /**
     * Android's Filter runs asynchronously, so with a query set, the shown list changes only when
     * publishResults runs, not when this call returns.
     */
    override fun updateItems(groups: List<GroupModel>, animate: Boolean) {
        allGroups = groups

        if (filterText != null && !filterText!!.isEmpty()) {
            groupFilter.filter(filterText)
        } else {
            visibleGroups = groups
            submitWithPlaceholder(groups, animate)
        }
    }

    override fun removeItem(position: Int) {
        val itemId = getItemId(position)
        // Without an attached activity the swipe is ignored and no dialog opens.
        val context = groupsController.activity ?: return
        // The dialog's name is looked up by id in the unfiltered list, not in the visible rows.
        val name = allGroups.find { it.id() == itemId }?.name()
        // Asked first: a cancel puts the swiped row back.
        Dialogs.showConfirmDialog(context, context.getString(R.string.remove_unit_from_list, name),
            { removeGroup(itemId) }, { notifyItemChanged(position) })
    }

    private fun removeGroup(itemId: Long) {

        // Works on a copy, so allGroups is replaced rather than changed in place. Only the first
        // group with the id is removed, and an unknown id leaves the list as it was.
        val newGroups = allGroups
            .toMutableList()
            .apply {
                find { it.id() == itemId }?.let(this::remove)
            }

        // The row disappears locally before the presenter is asked to remove the group.
        updateItems(newGroups)

        groupsPresenter.removeGroup(itemId)
    }

    override fun createGroupHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        val binding = GroupItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return GroupViewHolder(binding, groupsPresenter, actionListener)
    }

    override fun createComposeHolder(parent: ViewGroup, viewType: Int): GroupPromoComposeHolder {
        // Unit actions from the compose holder go straight to the listener's onUnitAction.
        return GroupPromoComposeHolder(ComposeView(parent.context), groupsPresenter, actionListener::onUnitAction)
    }

    override fun getItemId(position: Int): Long {
        val current = entries()[position]
        // Group rows, collapsed or expanded, report their group's id; every other row reports its
        // child unit's id.
        return if (current.isGroup or current.isExpandedGroup) {
            current.parent!!.id()
        } else {
            current.child!!.id
        }
    }


    override fun getFilter(): Filter {
        return groupFilter
    }

    /** Redraws the rows. */
    fun refresh() = notifyDataSetChanged()

    /**
     * The active query as a String, or null until a filter has run.
     */
    fun currentQuery(): String? = filterText?.toString()

    /** The presenter the rows read, and that takes a swiped group and gives a group's units. */
    fun attachPresenter(presenter: GroupsPresenter) {
        groupsPresenter = presenter
        // Group children are read through the presenter's getUnits.
        childrenOf = presenter::getUnits
    }

    fun setFooterVisible(visible: Boolean) = setFooterSpace(visible)

    /**
     * Always animates; it takes the same path as updateItems, so an active query is applied again.
     */
    fun submitItems(groups: List<GroupModel>) = updateItems(groups, true)

    /**
     * Callbacks to the screen: menu choices carry the group's unit ids and group id, and unit
     * actions carry the unit and an action id.
     */
    interface Listener {
        fun onMenuItemClick(item: MenuItem, unitsIds: List<Long>, groupId: Long?)

        fun onUnitAction(item: UnitModel, actionId: Int)
    }
}
