package app.map2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fleetlogix.quantum.R
import databinding.ClusterUnitsBinding
import databinding.UnitItemBinding
import h4.d_2
import units.MarkerItem
import utils.ViewUtils

/**
 * T must be both a d_2 and a UnitSelectListener, so one object can be passed to k5 and also act as
 * the selection listener.
 */
class ClusterUnitsFragment<T> : d_2 where T : d_2, T : ClusterUnitsFragment.UnitSelectListener {

    constructor(
        clusterUnits: Array<MarkerItem>,
        listener: T
    ) {
        // The units are also put under the "clusterUnits" key, in addition to the field set on the
        // next line.
        X3().putParcelableArray("clusterUnits", clusterUnits)
        this.clusterUnits = clusterUnits
        k5(listener)
    }

    constructor(args: Bundle) : super(args)

    private lateinit var binding: ClusterUnitsBinding
    private var clusterUnits: Array<MarkerItem> = emptyArray()
    private val adapter: UnitsAdapter = UnitsAdapter()

    /**
     * Reports an empty selection (null id) before l4().M(this), so the listener sees the cleared
     * state first.
     */
    private fun dismissSelection() {
        (m4() as? UnitSelectListener)?.unitSelected(null)
        l4().M(this)
    }

    //region listeners
    private fun onCloseClick(view: View) = dismissSelection()
    //endregion

    override fun H4(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        binding = ClusterUnitsBinding.inflate(inflater, container, false)
        binding.closeButton.setOnClickListener { view -> onCloseClick(view) }
        // Item changes never resize the list view, so RecyclerView can skip a layout pass.
        binding.unitsList.setHasFixedSize(true)
        binding.unitsList.layoutManager = LinearLayoutManager(binding.root.context)
        binding.unitsList.adapter = adapter
        return binding.root
    }

    /**
     * Sends the same null selection as the close button, so the listener is told on this path too.
     */
    override fun o4(): Boolean {
        (m4() as? UnitSelectListener)?.unitSelected(null)
        return super.o4()
    }

    override fun z4(view: View) {
        super.z4(view)
        // An empty array calls l4().M(this) instead of showing an empty list. The Bundle
        // constructor leaves the field empty, so it always takes this branch.
        if (clusterUnits.isEmpty()) {
            l4().M(this)
        } else {
            adapter.setUnits(clusterUnits)
        }
    }

    inner class UnitsAdapter : RecyclerView.Adapter<UnitsAdapter.UnitViewHolder>() {

        private var units: Array<MarkerItem> = emptyArray()

        fun setUnits(units: Array<MarkerItem>) {
            this.units = units
            // The array is kept as given and every row is rebound.
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = units.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UnitViewHolder {
            val binding = UnitItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return UnitViewHolder(binding)
        }

        override fun onBindViewHolder(holder: UnitViewHolder, position: Int) {
            holder.bind(units[position])
        }

        inner class UnitViewHolder(private val itemsBinding: UnitItemBinding) :
            RecyclerView.ViewHolder(itemsBinding.root) {

            init {
                // The click listener is set once per holder, but it reads the item at click time.
                // A recycled holder therefore reports the unit it is bound to now.
                itemsBinding.root.setOnClickListener { view -> handleItemClick(this@ClusterUnitsFragment, this, view) }
            }

            private fun handleItemClick(fragment: ClusterUnitsFragment<T>, holder: UnitViewHolder, view: View) {
                (fragment.m4() as? UnitSelectListener)?.unitSelected(holder.item.id, holder.item.name)
                fragment.l4().M(fragment)
            }

            /**
             * bind sets this before the row is shown, so a click always finds it initialised.
             */
            lateinit var item: MarkerItem

            fun bind(item: MarkerItem) {
                this.item = item
                itemsBinding.unitName.text = item.name
                itemsBinding.unitIcon.loadIcon(
                    item.iconUrl,
                    R.drawable.ic_car_default,
                    ViewUtils.getDimensionPixelSize(
                        itemsBinding.root.context,
                        R.dimen.default_list_item_image_size
                    )
                )
            }
        }
    }

    interface UnitSelectListener {
        /**
         * A null unitId means no unit was selected. The name then takes its default of "".
         */
        fun unitSelected(unitId: Long?, unitName: String? = "")
    }
}
