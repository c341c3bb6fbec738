/*
 * Binds one group row of an expandable list. bind copies the group's unit ids, id and edit/delete
 * rights into fields, and the more button's popup menu reads them later to choose which actions it
 * enables and what it passes back to the adapter's listener. Expanding or collapsing swaps the
 * arrow image and the title colour. A group with no units is always shown collapsed.
 */
package groups

import android.content.Context
import android.view.MenuItem
import android.view.View
import com.fleetlogix.quantum.R
import databinding.GroupItemBinding
import model.GroupModel
import lh.UnitModel
import utils.ViewUtils
import menu.MenuHelper
import expandable.ExpandableHolder

class GroupViewHolder(
    private val binding: GroupItemBinding,
    private val presenter: GroupsPresenter,
    private val actionListener: GroupsAdapter.Listener
) : ExpandableHolder<GroupModel, UnitModel>(binding.getRoot()) {
    /**
     * Unit ids of the bound group; when this is empty, all three menu flags are off.
     */
    private var units: List<Long> = ArrayList<Long>()
    private var groupId: Long? = null
    private var canEdit = false
    private var canDelete = false

    init {
        binding.moreButton.setOnClickListener(View.OnClickListener { view: View -> this.onMoreButtonClick(view) })
    }

    private fun onMoreButtonClick(v: View) {
        openMenu()
    }

    private fun openMenu() {
        // The edit flag needs canEdit and at least one unit, and the second flag needs only units.
        // The delete flag also needs the presenter outside read-only mode, so a group with 3 units
        // and canDelete true in read-only mode shows delete off.
        MenuHelper.showMenu(
            binding.moreButton,
            canEdit && !units.isEmpty(),
            !units.isEmpty(),
            canDelete && !units.isEmpty() && !presenter.isReadOnlyMode()
        ) { menuItem: MenuItem? ->
            menuItem?.let { actionListener.onMenuItemClick(it, units, groupId) }
            // The handler reports true for every click, including a null item, which is not
            // forwarded.
            true
        }
    }

    override fun onExpandedChanged(expanded: Boolean, isRecreating: Boolean) {
        val context: Context = itemView.context
        if (expanded) {
            binding.arrowImage.setImageResource(R.drawable.arrow_expanded_color_primary)
            binding.titleText.setTextColor(ViewUtils.getColor(context, R.color.colorPrimary))
        } else {
            binding.arrowImage.setImageResource(R.drawable.arrow_collapsed)
            binding.titleText.setTextColor(ViewUtils.getColor(context, R.color.text_default))
        }
    }

    override fun bind(group: GroupModel, position: Int) {
        units = group.units()
        groupId = group.id()
        canEdit = group.canEdit()
        canDelete = group.canDelete()

        binding.titleText.text = group.name()
        binding.unitsText.text = String.format(
            containerView.context.getString(R.string.units_in_group),
            ViewUtils.formatCount(group.units().size)
        )
        binding.groupIcon.setIconUrl(group.iconUrl())

        // A group with units opens only if isExpandable() allows it; an empty group is always
        // collapsed, whatever isExpandable returns.
        if (!units.isEmpty()) {
            setExpanded(isExpandable())
        } else {
            setExpanded(false)
        }
    }
}
