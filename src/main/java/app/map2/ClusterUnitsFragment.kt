/*
 * Shows the units of a map marker cluster as a list under a Conductor router and reports the
 * user's pick to the target controller through UnitSelectListener. The units travel in the
 * controller's args bundle, so the Bundle constructor can rebuild the list when the router
 * restores the controller. Picking a row pops the controller and then reports the unit's id and
 * name, while the close button and back both report a null id. An empty unit list pops the
 * controller as soon as it attaches.
 */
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
import com.bluelinelabs.conductor.Controller
import units.MarkerItem
import utils.ViewUtils
import utils.loadIcon

/**
 * T must be both a Controller and a UnitSelectListener, so one object can be passed to
 * setTargetController and also act as the selection listener.
 */
class ClusterUnitsFragment<T> : Controller where T : Controller, T : ClusterUnitsFragment.UnitSelectListener {

    constructor(
        clusterUnits: Array<MarkerItem>,
        listener: T
    ) {
        // Storing the array in args under "clusterUnits" is what lets the Bundle constructor
        // restore the same list, so the key must match the one read there.
        args.putParcelableArray("clusterUnits", clusterUnits)
        this.clusterUnits = clusterUnits
        setTargetController(listener)
    }

    constructor(args: Bundle) : super(args) {
        // A missing key makes orEmpty give an empty array, which onAttach then handles by popping
        // the controller.
        clusterUnits = args.getParcelableArray("clusterUnits").orEmpty().map { it as MarkerItem }.toTypedArray()
    }

    private lateinit var binding: ClusterUnitsBinding
    private var clusterUnits: Array<MarkerItem> = emptyArray()
    private val adapter: UnitsAdapter = UnitsAdapter()

    /**
     * Reports an empty selection (null id) before router.popController(this), so the listener sees
     * the cleared state first.
     */
    private fun dismissSelection() {
        (targetController as? UnitSelectListener)?.unitSelected(null)
        router.popController(this)
    }

    //region listeners
    private fun onCloseClick(view: View) = dismissSelection()
    //endregion

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        binding = ClusterUnitsBinding.inflate(inflater, container, false)
        binding.closeButton.setOnClickListener { view -> onCloseClick(view) }
        binding.unitsList.setHasFixedSize(true)
        binding.unitsList.layoutManager = LinearLayoutManager(binding.root.context)
        binding.unitsList.adapter = adapter
        return binding.root
    }

    /**
     * Back reports a null selection just as the close button does, and the return value is
     * whatever the base Controller decides.
     */
    override fun handleBack(): Boolean {
        (targetController as? UnitSelectListener)?.unitSelected(null)
        return super.handleBack()
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // An empty array calls router.popController(this) instead of showing an empty list.
        if (clusterUnits.isEmpty()) {
            router.popController(this)
        } else {
            // This runs on every attach, so each reattach hands the adapter the whole array again
            // and redraws every row.
            adapter.setUnits(clusterUnits)
        }
    }

    inner class UnitsAdapter : RecyclerView.Adapter<UnitsAdapter.UnitViewHolder>() {

        private var units: Array<MarkerItem> = emptyArray()

        fun setUnits(units: Array<MarkerItem>) {
            this.units = units
            // The list is swapped whole, so every row is rebound and there is no per-item diff.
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
                itemsBinding.root.setOnClickListener { view -> handleItemClick(this@ClusterUnitsFragment, this, view) }
            }

            /**
             * Unlike dismissSelection, this pops first and reports afterwards, so the listener
             * gets the id and name after the list is already off the router.
             */
            private fun handleItemClick(fragment: ClusterUnitsFragment<T>, holder: UnitViewHolder, view: View) {
                fragment.router.popController(fragment)
                (fragment.targetController as? UnitSelectListener)?.unitSelected(holder.item.id, holder.item.name)
            }

            /**
             * This is set by bind, which RecyclerView calls before the row is shown, so a click
             * reads the unit currently in this row even after the holder is recycled.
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
         * When only a null id is passed, as on close and back, unitName takes its default empty
         * string, not null.
         */
        fun unitSelected(unitId: Long?, unitName: String? = "")
    }
}
