/*
 * A Conductor screen that lists report objects (units, groups, geofences or geofence groups),
 * marks the current one with a check and hands a tapped row to the target controller before
 * popping itself. Constructor values are mirrored into args so the Bundle constructor rebuilds the
 * same state. A load runs from refresh or reload: setLoading(true), then presenter.loadItems, and
 * showItems or showNoObjects end it. View-facing methods return early when there is no view, since
 * binding exists only once onCreateView has run.
 */
package app.picker

import base.getAppComponent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseFragment
import com.bluelinelabs.conductor.Controller
import com.fleetlogix.quantum.R
import com.jalberix.bravaro.presentation.support.views.SearchView
import databinding.ItemUnitBinding
import databinding.ItemsListBinding
import lh.GeoFence2 as GeoFence
import support.EventBindable
import support.ListAdapterBase
import utils.dimenPx
import utils.hide
import utils.invisible
import utils.loadIcon
import utils.setVisible
import utils.show

/**
 * T must be a Controller that also implements ItemPickerListener.
 */
class ItemPickerFragment<T> :
    BaseFragment<ItemPickerView, ItemPickerPresenter, ItemPickerViewState>,
    ItemPickerView where T : Controller, T : ItemPickerFragment.ItemPickerListener {

    private lateinit var binding: ItemsListBinding

    private var selectedItem: PickerItem? = null
    private var selectedTemplate: ReportTemplate? = null
    /**
     * Kept as an ItemType name so it fits a Bundle; onCreateView throws if it is not one of the
     * four handled types.
     */
    private var itemType: String = ItemType.UNITS.name

    private val adapter = ItemAdapter()

    constructor(
        selectedItem: PickerItem?,
        template: ReportTemplate?,
        listener: T,
    ) : super() {
        this.selectedItem = selectedItem
        selectedTemplate = template
        // No template, or a template without an item type, falls back to UNITS.
        itemType = template?.itemType?.name ?: ItemType.UNITS.name
        args.putParcelable(PICKER_ITEM_MODEL, selectedItem)
        args.putParcelable(SELECTED_TEMPLATE, selectedTemplate)
        args.putString(ITEM_TYPE, itemType)
        setListener(listener)
    }

    constructor(args: Bundle) : super(args) {
        selectedItem = args.getParcelable(PICKER_ITEM_MODEL)
        selectedTemplate = args.getParcelable(SELECTED_TEMPLATE)
        // A missing ITEM_TYPE key also reads as UNITS.
        itemType = args.getString(ITEM_TYPE, ItemType.UNITS.name)
    }

    override fun createPresenter(): ItemPickerPresenter = getAppComponent().reportSettingsPresenter()

    override fun createViewState(): ItemPickerViewState = ItemPickerViewState()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): View {
        binding = ItemsListBinding.inflate(inflater, container, false)
        binding.toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
        // valueOf throws for an unknown name, and any other ItemType reaches the throwing else;
        // null resources leave the title null.
        binding.toolbar.title = when (ItemType.valueOf(itemType)) {
            ItemType.UNITS -> resources?.getString(R.string.reports_object)
            ItemType.GROUPS -> resources?.getString(R.string.group)
            ItemType.GEOFENCES -> resources?.getString(R.string.geofences)
            ItemType.GEOFENCES_GROUPS -> resources?.getString(R.string.geofences_groups)
            else -> throw IllegalArgumentException("Invalid ItemType = $itemType")
        }
        binding.recyclerView.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(binding.root.context)
            adapter = this@ItemPickerFragment.adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Any scroll-state change hides the keyboard opened by the search field.
                    hideKeyboard()
                }
            })
        }
        binding.searchView.setOnSearchQueryListener(object : SearchView.OnSearchQueryListener {
            override fun onSearchQuery(query: String) {
                adapter.filter.filter(query)
            }
        })
        return binding.root
    }

    override fun onSwipeRefresh(swipeRefresh: Boolean) {
        // Progress shows and the list hides until showItems or showNoObjects turns loading off.
        setLoading(true)
        presenter.loadItems(selectedTemplate, selectedItem)
    }

    override fun onReload() {
        // Same load as a swipe refresh.
        setLoading(true)
        presenter.loadItems(selectedTemplate, selectedItem)
    }

    override fun showNoObjects() {
        // Without an attached view, binding may be unset or its views detached, so a late result
        // is dropped.
        if (view == null) {
            return
        }
        binding.noObjectsTextView.show()
        setLoading(false)
    }

    override fun showItems(items: List<PickerItem>) {
        if (view == null) {
            return
        }
        // An empty result skips setItems and only shows the no-objects text.
        if (items.isNotEmpty()) {
            adapter.setItems(items)
        } else {
            binding.noObjectsTextView.show()
        }
        setLoading(false)
    }

    fun setLoading(isLoading: Boolean) {
        if (view == null) {
            return
        }
        // True shows the progress bar and hides the list; false does the reverse.
        setVisible(isLoading, binding.progressBar)
        setVisible(!isLoading, binding.recyclerView)
    }

    inner class ItemAdapter : ListAdapterBase<ItemAdapter.ItemViewHolder, PickerItem>() {

        override fun onDataChanged(itemsCount: Int) {
            updateEmptyView(itemsCount)
        }

        override fun getItemText(item: PickerItem): String = item.name

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            return ItemViewHolder(ItemUnitBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }

        /**
         * A count of 0 shows the no-objects text, and any other count hides it.
         */
        fun updateEmptyView(itemsCount: Int) {
            if (itemsCount != 0) {
                binding.noObjectsTextView.hide()
            } else {
                binding.noObjectsTextView.show()
            }
        }

        inner class ItemViewHolder(private val itemBinding: ItemUnitBinding) :
            RecyclerView.ViewHolder(itemBinding.root),
            EventBindable<PickerItem> {

            /**
             * Set in bind, so the click handler reads whatever item the holder shows now.
             */
            lateinit var item: PickerItem

            init {
                itemBinding.root.setOnClickListener {
                    hideKeyboard()
                    // The check shows on the tapped row at once; the target hears of it only if it
                    // implements ItemPickerListener, and then this screen pops.
                    itemBinding.checkImageView.show()
                    (targetController as? ItemPickerListener)?.onItemPicked(item = item)
                    router.popController(this@ItemPickerFragment)
                }
            }

            override fun bind(itemModel: PickerItem, position: Int) {
                item = itemModel
                // Selected means both id and resourceId equal the chosen item's.
                if (selectedItem?.id == item.id && itemModel.resourceId == selectedItem?.resourceId) {
                    itemBinding.checkImageView.show()
                } else {
                    itemBinding.checkImageView.invisible()
                }
                when {
                    // A geofence with no icon URL gets a built-in drawable by geofence type, with
                    // a null type passed as 0; every other row loads its URL, falling back to the
                    // car drawable, at list-item size.
                    itemModel.itemType == ItemType.GEOFENCES && item.iconUrl == null -> {
                        itemBinding.unitIconImageView.setImageDrawable(
                            itemBinding.root.context.getDrawable(
                                GeoFence.iconRes(item.geofenceType ?: 0)
                            )
                        )
                    }
                    else ->
                        itemBinding.unitIconImageView.loadIcon(
                            icon = item.iconUrl,
                            default = R.drawable.ic_car_default,
                            sizeInPixels = dimenPx(itemBinding.root.context, R.dimen.default_list_item_image_size)
                        )
                }
                // Geofence-group rows hide the icon whatever was set above.
                setVisible(itemModel.itemType != ItemType.GEOFENCES_GROUPS, itemBinding.unitIconImageView)

                // Group rows are bracketed, e.g. North shows as [ North ].
                if (item.itemType == ItemType.GROUPS || item.itemType == ItemType.GEOFENCES_GROUPS) {
                    itemBinding.nameTextView.text = "[ ${item.name} ]"
                } else {
                    itemBinding.nameTextView.text = item.name
                }
            }
        }
    }

    interface ItemPickerListener {
        fun onItemPicked(item: PickerItem)
    }

    companion object {
        /**
         * Bundle keys written and read by the two constructors.
         */
        const val PICKER_ITEM_MODEL = "selectedItemModel"
        const val ITEM_TYPE = "itemType"
        const val SELECTED_TEMPLATE = "selectedTemplate"
    }
}
