/*
 * Holds the unit info as sections, each with its rows, and binds them to three RecyclerView
 * holders. A Section is a BaseAdapter.Group whose children are its rows. SectionViewHolder and
 * HeaderViewHolder pass the tapped section or row, with its current adapter position, to a shared
 * ItemClickListener2. ItemViewHolder binds a section's title row: the switch writes its state back
 * into Section.checkable and then reports the change.
 */
package app.unitinfo

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import comparator.NameComparator
import databinding.HeaderItemBinding
import databinding.ItemBinding
import databinding.SectionItemBinding
import model.ProfileField2
import support.EventBindable
import support.ItemClickListener2
import ui.BaseAdapter

/**
 * A section of the unit info: its title and rows ([items]); an [editable] section has a switch
 * ([checkable] is its state), one that is not shows just its [value].
 */
class Section(
    val title: String,
    val editable: Boolean,
    var checkable: Boolean = false,
    var value: String? = null
) : BaseAdapter.Group {
    /**
     * Optional second line under the title; ItemViewHolder hides it when it is null or empty.
     */
    var subtitle: String? = null
    /**
     * Rows are added to this list after construction; the section owns it.
     */
    val items: MutableList<SectionItem> = mutableListOf()

    /**
     * Returns the same mutable list, not a copy, so rows added later appear as the group's
     * children.
     */
    override val children: List<Any> get() = items
    /**
     * A section without a switch reports itself as root to BaseAdapter; an editable one does not.
     */
    override val isRoot: Boolean get() = !editable
}

/** A row of a section: a label and its value; [id] is the sensor's, for sensor rows. */
class SectionItem(
    val title: String,
    var value: String,
    val isLiveData: Boolean = false,
    val id: Long? = null
)

/** Profile fields by key, as names are read. */
object ProfileFieldComparator : Comparator<ProfileField2> {
    /**
     * Null keys are compared as empty strings, and a new NameComparator is created for every
     * comparison.
     */
    override fun compare(o1: ProfileField2, o2: ProfileField2): Int =
        NameComparator().compare(o1.key.orEmpty(), o2.key.orEmpty())
}

/** A section that shows only its value; a tap passes the section on (to copy the value). */
class SectionViewHolder(
    private val viewBinding: SectionItemBinding,
    private val onItemClickListener: ItemClickListener2<Any>
) : RecyclerView.ViewHolder(viewBinding.root), EventBindable<Section> {
    override fun bind(item: Section, position: Int) {
        viewBinding.title.text = item.title
        viewBinding.value.text = item.value
        // bindingAdapterPosition is read when the tap happens, not at bind time, so it still
        // matches the row if items moved after binding.
        viewBinding.root.setOnClickListener { onItemClickListener.onItemClick(item, it, bindingAdapterPosition) }
    }
}

/** A row of a section; a tap passes the row on (to copy its value). */
class HeaderViewHolder(
    private val viewBinding: HeaderItemBinding,
    private val onItemClickListener: ItemClickListener2<Any>
) : RecyclerView.ViewHolder(viewBinding.root), EventBindable<SectionItem> {
    override fun bind(item: SectionItem, position: Int) {
        viewBinding.title.text = item.title
        viewBinding.value.text = item.value
        // Same click handling as SectionViewHolder, but the listener receives the SectionItem.
        viewBinding.root.setOnClickListener { onItemClickListener.onItemClick(item, it, bindingAdapterPosition) }
    }
}

/** A section's title row, with the switch of an editable section. */
class ItemViewHolder(
    private val viewBinding: ItemBinding,
    private val onCheckedChange: ((Section, Boolean) -> Unit)?
) : RecyclerView.ViewHolder(viewBinding.root), EventBindable<Section> {
    override fun bind(item: Section, position: Int) {
        viewBinding.title.text = item.title
        viewBinding.subtitle.text = item.subtitle
        // Gone rather than invisible, so the title row takes no space for a missing subtitle.
        viewBinding.subtitle.visibility = if (item.subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
        // The old listener is removed first, so setting isChecked for a recycled view does not
        // fire the previous section's callback or overwrite its checkable value.
        viewBinding.sectionSwitch.setOnCheckedChangeListener(null)
        viewBinding.sectionSwitch.visibility = if (item.editable) View.VISIBLE else View.GONE
        // Restores the section's own state on every bind, because recycled switches keep the last
        // item's state.
        viewBinding.sectionSwitch.isChecked = item.checkable
        // The new state is stored in the section before the optional callback runs, so the
        // callback already sees the updated checkable.
        viewBinding.sectionSwitch.setOnCheckedChangeListener { _, isChecked ->
            item.checkable = isChecked
            onCheckedChange?.invoke(item, isChecked)
        }
    }
}
