/*
 * Shows two lists: up to three zones, each with the number of units inside it, and a two-column
 * grid of unit states with their unit counts. Both adapters start with placeholder rows (six empty
 * zones, cut to three, and eight null states), so the lists show their inflated stub look before
 * any data arrives. The presenter pushes real data through showZones and showStates, which replace
 * each adapter's whole contents. Row clicks, state card clicks and the show-zones button all
 * report back to the presenter. onDataReady and onReload ask the presenter to load, and
 * onViewCreated reports the screen as visible.
 */
package app.zones.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fleetlogix.quantum.R
import base.BaseFragment
import base.getAppComponent
import ed.StateItemBinding
import ed.ZoneItemBinding
import ed.ZoneListBinding
import lh.GeoFence2
import lh.UnitModel
import od.MapSettingsViewModel
import utils.formatCount
import utils.dimenPx
import utils.dpToPx
import utils.hide
import utils.show

class ZoneListFragment: BaseFragment<ZoneListView, ZoneListPresenter, ZoneListViewState>(),
    ZoneListView {
    /**
     * Both adapters are created in onCreateView; before that, calls made through them with safe
     * calls do nothing.
     */
    private var zoneAdapter: ZoneAdapter? = null
    private var stateAdapter: StateAdapter? = null
    private lateinit var binding: ZoneListBinding
    /**
     * One decoration instance, with a 12 dp gap for the two-column state grid, is shared by every
     * binding pass so that remove-then-add can find and replace it.
     */
    private val itemDecoration = GridSpacingItemDecoration(
        2, dpToPx(12F), false
    )


    private fun initZoneAdapter() {
        this.zoneAdapter = ZoneAdapter()
        val placeholder = GeoFence2.empty()
        // Six placeholder rows with the empty fence; setZones keeps only three of them, and their
        // empty unit lists make bind stop after the placeholder setup.
        this.zoneAdapter?.setZones(List(6) {
            placeholder to mutableListOf()
        })
    }

    private fun initStateAdapter() {
        this.stateAdapter = StateAdapter()
        // Eight rows with a null state; StateViewHolder.bind returns at once on null, so these
        // cells keep their inflated look until showStates replaces them.
        this.stateAdapter?.setItems(List(8) {
            null to emptyList<UnitModel>()
        })
    }

    private fun bindRecyclerViews() {
        // Without a view the binding may not be set yet, so the method returns without touching
        // it.
        view ?: return

        val zoneLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        binding.zonesRecycler.layoutManager = zoneLayoutManager
        binding.zonesRecycler.adapter = zoneAdapter
        ViewCompat.setNestedScrollingEnabled(binding.zonesRecycler, false)
        binding.statesRecycler.layoutManager = GridLayoutManager(activity, 2)
        binding.statesRecycler.adapter = stateAdapter
        ViewCompat.setNestedScrollingEnabled(binding.statesRecycler, false)
        // Removing before adding keeps exactly one decoration attached; adding it on every call
        // would stack the spacing, e.g. two passes would give 24 dp gaps.
        binding.statesRecycler.removeItemDecoration(itemDecoration)
        binding.statesRecycler.addItemDecoration(itemDecoration)
    }

    /**
     * Receives the zones that showZones captured when it last set the button listener, not the
     * three rows the adapter keeps.
     */
    private fun onShowZonesClick(zones: List<Pair<GeoFence2, List<UnitModel>>>, view: View) {
        presenter.onShowZonesOnMap(zones)
    }

    override fun createPresenter(): ZoneListPresenter {
        return getAppComponent().groupInfoPresenter()
    }

    override fun createViewState(): ZoneListViewState {
        return ZoneListViewState()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): View {
        // The lateinit binding has to be inflated here before any other method reads it, and fresh
        // adapters mean each new view starts again from placeholders.
        binding = ZoneListBinding.inflate(inflater, container, false)
        initZoneAdapter()
        initStateAdapter()
        binding.zonesRecycler.layoutManager =
            LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        binding.zonesRecycler.adapter = zoneAdapter
        ViewCompat.setNestedScrollingEnabled(binding.zonesRecycler, false)
        binding.statesRecycler.layoutManager = GridLayoutManager(activity, 2)
        binding.statesRecycler.adapter = stateAdapter
        ViewCompat.setNestedScrollingEnabled(binding.statesRecycler, false)
        binding.statesRecycler.removeItemDecoration(itemDecoration)
        binding.statesRecycler.addItemDecoration(itemDecoration)
        return binding.root
    }

    override fun onFilterChanged(isVisible: Boolean) {
        presenter.onFilterChanged(isVisible)
    }

    override fun showStates(states: List<Pair<MapSettingsViewModel?, List<UnitModel>>>) {
        stateAdapter?.setItems(states)
    }

    /**
     * Rebinds both recyclers and then asks the presenter for data, the same request that onReload
     * makes.
     */
    override fun onDataReady(isReady: Boolean) {
        bindRecyclerViews()
        presenter.onViewShown()
    }

    override fun showZones(zones: List<Pair<GeoFence2, List<UnitModel>>>) {
        // Without a view the binding may be gone, so neither the listener nor the rows are
        // updated.
        view ?: return
        // The listener captures the full list it is given, e.g. five zones in makes the button
        // send all five while the list shows three.
        binding.showZonesButton.setOnClickListener { onShowZonesClick(zones, it) }
        zoneAdapter?.setZones(zones)
    }
    /**
     * Only a change to visible reaches the presenter; hiding the screen does nothing.
     */
    override fun onVisibilityChanged(isVisible: Boolean) {
        if (isVisible) {
            presenter.onScreenShown()
        }
    }

    override fun showZonesShimmer() {
        view ?: return

        binding.zonesShimmer.showLoading()
    }

    override fun showStatesShimmer() {
        view ?: return

        binding.statesShimmer.showLoading()
    }
    override fun onReload() {
        presenter.onViewShown()
    }

    override fun setProgressVisible(visible: Boolean) {
    }

    /**
     * Counts the screen as visible as soon as its view exists, so onScreenShown runs once for each
     * new view.
     */
    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        onVisibilityChanged(true)
    }

    inner class ZoneAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Holds at most three rows, a cap that setZones enforces.
         */
        private val items = mutableListOf<Pair<GeoFence2, List<UnitModel>>>()

        inner class ZoneViewHolder(private val binding: ZoneItemBinding): RecyclerView.ViewHolder(binding.root) {
            lateinit var item: Pair<GeoFence2, List<UnitModel>>

            // Holders are reused, so each bind first resets the row to its stub look and only then
            // fills it; skipping the reset would leave a recycled row with the last zone's icon
            // background and more button.
            fun bind(item: Pair<GeoFence2, List<UnitModel>>) {
                // Placeholder state until the zone has units
                binding.titleStub.show()
                binding.unitsInGeoFenceCountStub.show()
                binding.icon.background = binding.root.context.getDrawable(R.drawable.gray_circle)
                binding.geoFenceMoreButton.hide()
                // The click listener depends only on a nonzero fence id and is set before the
                // units check, so a zone with no units is still clickable.
                if (item.first.id != 0L) {
                    binding.root.setOnClickListener { presenter.onZoneClicked(item) }
                }

                // An empty unit list ends binding here, leaving the stubs shown and the item field
                // unset.
                if (item.second.isNullOrEmpty()) return

                this.item = item
                // With an icon present, it is loaded at the default list image size, and iconRes
                // is passed along with it; without one, the drawable comes straight from iconRes.
                if (item.first.icon != null) {
                    val imageSize =
                        dimenPx(binding.root.context, R.dimen.default_list_item_image_size)

                    binding.icon.loadIcon(item.first.icon, item.first.iconRes(), imageSize)
                } else {
                    binding.icon.setImageDrawable(binding.root.context.getDrawable(item.first.iconRes()))
                }
                binding.name.text = item.first.name
                binding.unitsInGeoFenceCount.text = formatCount(item.second.size)
                binding.titleStub.hide()
                binding.unitsInGeoFenceCountStub.hide()
                binding.icon.background = binding.root.context.getDrawable(R.drawable.unit_icon_circle_background)
                binding.geoFenceMoreButton.show()
                // Pairs compare by value, so the divider is hidden on the last row and also on any
                // earlier row equal to it.
                if (item == items.last()) {
                    binding.geofenceDivider.hide()
                } else {
                    binding.geofenceDivider.show()
                }
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ZoneViewHolder {
            val binding =
                ZoneItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return ZoneViewHolder(binding)
        }

        /**
         * Keeps the first three zones, e.g. five in gives three rows; an empty list clears every
         * row.
         */
        fun setZones(items: List<Pair<GeoFence2, List<UnitModel>>>) {
            this.items.clear()
            this.items.addAll(items.take(3))
            // Every set triggers a full rebind, since no per-row change is computed.
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return items.size
        }


        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ZoneViewHolder) {
                holder.bind(items[position])
            }
        }
    }

    inner class StateAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Holds every state passed in, with no cap, so the grid grows with the list.
         */
        private val items = mutableListOf<Pair<MapSettingsViewModel?, List<UnitModel>>>()

        inner class StateViewHolder(private val binding: StateItemBinding): RecyclerView.ViewHolder(binding.root) {
            lateinit var item: Pair<MapSettingsViewModel?, List<UnitModel>>

            fun bind(item: Pair<MapSettingsViewModel?, List<UnitModel>>) {
                // A null state returns before any view is touched, which is how placeholder cells
                // keep their inflated look.
                val state = item.first ?: return
                this.item = item

                // The key icons are hidden on every bind and shown again only for
                // STATIONARY_IGNITION_ON, so a recycled card does not keep them.
                binding.keyIcon.hide()
                binding.keyIconWhiteCircle.hide()
                val context = binding.root.context
                var text: String? = ""
                val iconId: Int
                val colorAttr: Int
                // Each known state picks a label, an icon and a color resource; the color resolves
                // later through ContextCompat.
                when (state) {
                    MapSettingsViewModel.ONLINE -> {
                        text = context?.getString(R.string.online)
                        iconId = R.drawable.ic_online
                        colorAttr = R.color.text_success
                    }
                    MapSettingsViewModel.OFFLINE -> {
                        text = context?.getString(R.string.offline)
                        iconId = R.drawable.ic_offline
                        colorAttr = R.color.text_secondary
                    }
                    MapSettingsViewModel.NO_MESSAGES -> {
                        text = context?.getString(R.string.dashboard_no_messages)
                        iconId = R.drawable.ic_no_message
                        colorAttr = R.color.text_secondary
                    }
                    MapSettingsViewModel.NO_CURRENT_DATA -> {
                        text = context?.getString(R.string.dashboard_no_actual_state)
                        iconId = R.drawable.ic_no_actual
                        colorAttr = R.color.text_secondary
                    }
                    MapSettingsViewModel.DATA_DETERMINED_BY_LBS -> {
                        text = context?.getString(R.string.dashboard_lbs_detected_data)
                        iconId = R.drawable.ic_lbs
                        colorAttr = R.color.text_warning
                    }
                    MapSettingsViewModel.STATIONARY_IGNITION_ON -> {
                        text = context?.getString(R.string.dashboard_stationary_ignition_on)
                        binding.keyIcon.show()
                        binding.keyIconWhiteCircle.show()
                        iconId = R.drawable.ic_stationary
                        colorAttr = R.color.text_critical
                    }
                    MapSettingsViewModel.MOVING -> {
                        text = context?.getString(R.string.dashboard_moving)
                        iconId = R.drawable.ic_moving
                        colorAttr = R.color.text_success
                    }
                    MapSettingsViewModel.STATIONARY -> {
                        text = context?.getString(R.string.dashboard_stationary)
                        iconId = R.drawable.ic_stationary
                        colorAttr = R.color.text_critical
                    }
                    else -> {
                        // Any other state leaves text as "", which split turns into one empty word
                        // and shows unchanged, with the no-actual-state look.
                        iconId = R.drawable.ic_no_actual
                        colorAttr = R.color.text_secondary
                    }
                }

                var name = ""
                // Splits on single spaces, and the !! throws if text is null. Two words become
                // "A\nB". Three or more, with a second word longer than two characters, become "A
                // B\nC D". Anything else, such as one word or "A bc D", is shown unchanged.
                val textSplitted = text?.split(" ")!!
                textSplitted.take(2).forEach { name += " $it" }
                // Break the state label over two lines
                binding.text.text = if (textSplitted.size == 2) {
                    "${textSplitted[0]}\n${textSplitted[1]}"
                } else  if (textSplitted.size > 2 && textSplitted[1].length > 2) {
                    "${textSplitted[0]} ${textSplitted[1]}\n${textSplitted.drop(2).joinToString(" ")}"
                } else {
                    text
                }

                binding.text.setTextColor(ContextCompat.getColor(binding.root.context, colorAttr))
                binding.cardTitleStub.hide()
                // The count shown is the size of the state's unit list, formatted by formatCount.
                binding.count.text = formatCount(item.second.size)
                binding.unitsCountStub.hide()
                binding.stateIcon.setImageDrawable(ContextCompat.getDrawable(binding.root.context, iconId))
                // The click sends the whole state and units pair, so the presenter gets the same
                // units the count was taken from.
                binding.root.setOnClickListener {
                    presenter.onStateClicked(item)
                }
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): StateViewHolder {
            val binding =
                StateItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return StateViewHolder(binding)
        }

        /**
         * Unlike setZones, every item is kept, and the list is replaced and rebound in full.
         */
        fun setItems(items: List<Pair<MapSettingsViewModel?, List<UnitModel>>>) {
            this.items.clear()
            this.items.addAll(items)
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is StateViewHolder) {
                holder.bind(items[position])
            }
        }
    }
}
