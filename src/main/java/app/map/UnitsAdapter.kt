/*
 * Supplies the rows of a RecyclerView of UnitModel items. ListAdapterBase keeps the items and asks
 * getItemText for each one's text. onCreateViewHolder inflates one row per holder, and each
 * holder's bind fills in the row and its click handler.
 */
package app.map

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fleetlogix.quantum.R
import databinding.UnitItemBinding
import lh.UnitModel
import model.UnitItem
import support.EventBindable
import support.ItemClickListener2
import support.ListAdapterBase
import utils.ViewUtils
import utils.loadIcon

/**
 * The units list beside the map: each unit's icon and name, filtered by name. A tap on a row gives
 * its unit to [listener] as a [UnitItem].
 */
class UnitsAdapter(
    private val listener: ItemClickListener2<UnitItem>
) : ListAdapterBase<UnitsAdapter.ViewHolder, UnitModel>() {

    override fun onDataChanged(itemsCount: Int) {}

    /**
     * The unit's name is the only text this adapter offers the base class, so a unit can match
     * only by its name.
     */
    override fun getItemText(item: UnitModel): String = item.name

    /**
     * attachToParent is false because the RecyclerView adds the row to itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(UnitItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    inner class ViewHolder(private val binding: UnitItemBinding) :
        RecyclerView.ViewHolder(binding.root), EventBindable<UnitModel> {

        override fun bind(item: UnitModel, position: Int) {
            binding.unitName.text = item.name
            // ic_car_default and the pixel size of default_list_item_image_size go to loadIcon
            // along with iconUrl.
            binding.unitIcon.loadIcon(
                item.iconUrl,
                R.drawable.ic_car_default,
                ViewUtils.getDimensionPixelSize(binding.root.context, R.dimen.default_list_item_image_size)
            )
            // The listener is set again on every bind, so a recycled row reports the unit and
            // position it shows now.
            binding.root.setOnClickListener {
                listener.onItemClick(UnitItem(item.id, item.name, item.iconUrl), it, position)
            }
        }
    }
}
