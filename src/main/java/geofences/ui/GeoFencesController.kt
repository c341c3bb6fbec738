/*
 * Runs a two-tab geofence screen, with geofences on page 0 and groups on page 1, in a view pager
 * above an embedded child map controller inside a sliding-up panel. Selections from the pages come
 * in through the callbacks and are stored in three selection fields that are kept mutually
 * exclusive. Layout and panel-margin listeners recompute the map padding from the content bounds
 * and, unless the camera has moved since the last fit, refit the map to the current selection. The
 * presenter pushes lists, details, access rights and progress back through the view methods, and
 * most of them return early while no view is attached. onCreateView must run first, because it
 * assigns the binding and the map controller that nearly every other method dereferences.
 */
package geofences.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import app.ui.geofence.GeofenceEditPresenter
import base.BaseController
import base.BaseView
import base.getAppComponent
import base.ControllerEvent
import base.ControllerEventListener
import com.bluelinelabs.conductor.RouterTransaction
import com.fleetlogix.quantum.R
import com.jalberix.bravaro.domain.entities.geofences.GeoFenceDetails
import com.jalberix.bravaro.presentation.support.views.SearchView
import common.SlidingMarginListener
import com.jalberix.bravaro.presentation.support.views.SlidingUpLayout
import databinding.GeoFencesBinding
import flow.NotificationFlowController
import lh.GeoFence2
import groups.GeoFenceGroup
import kotlin.math.max
import kotlin.math.min
import app.map2.BoundsListener
import app.map2.MapController
import app.map2.RefreshListener
import creation.NotificationProcessingStatus
import snackbar.showSnackbar
import utils.formatArea
import utils.formatMeasure
import utils.formatPerimeter
import utils.gone
import utils.invisible
import utils.setClickListener
import utils.setVisible
import utils.visible

class GeoFencesController : BaseController<GeoFencesView, GeofenceEditPresenter>(), GeoFencesView,
    RefreshListener, GeoFencesCallbacks {

    /**
     * Built only once in setupViewPager and reused when the view is recreated.
     */
    private var pagerAdapter: GeoFencesPagerAdapter? = null
    /**
     * Assigned in setupMapController, so calling any map method before onCreateView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var unitMapController: MapController
    /**
     * Set true by any camera move and by onAttach, and cleared by showGeoFence and fitMapToGroup.
     * While it is true, panel margin changes only adjust padding and never refit the camera.
     */
    private var isMapFitPending = false
    /**
     * When true, the next selectTab with a view starts refreshing once and then clears the flag.
     */
    private var pendingRefresh = false

    // 0: geofences tab, 1: groups tab
    var mode = 0
    /**
     * Keeps the last details shown across tab switches, so returning to page 0 can show the area
     * container again.
     */
    var selectedGeoFence: GeoFenceDetails? = null
        private set
    /**
     * singleSelection holds a geofence picked on page 0, multiSelection one picked on page 1, and
     * selectedGroup a group. The selection callbacks set one of them and null the other two.
     */
    private var singleSelection: GeoFence2? = null
    private var selectedGroup: GeoFenceGroup? = null
    private var multiSelection: GeoFence2? = null
    /**
     * Cleared by hideCreateButton. An empty map here hides the create button.
     */
    private var resourceAccess: Map<Long, Boolean> = LinkedHashMap()

    /**
     * The first page selection after this is false only sets it. Later selections log a
     * view-switch event.
     */
    private var isFirstTab = false
    /**
     * Lets the global layout listener start refreshing on the first layout only.
     */
    private var firstLayoutPending = true
    /**
     * Stays true until setRefreshing(true). While it is true, both padding listeners do nothing.
     */
    private var suppressMapPadding = true

    private lateinit var binding: GeoFencesBinding

    /**
     * Reserves top padding for the area info strip only when a geofence, not a group, is selected.
     * With no resources, or a group or nothing selected, it returns 0.
     */
    private fun computeAreaContainerHeight(): Int {
        var height = 0
        if (singleSelection != null || multiSelection != null) {
            height = resources?.getDimension(R.dimen.geofences_area_container_height)?.toInt() ?: 0
        }
        return height
    }

    /**
     * Only the top and bottom padding vary; the left and right padding are always 0.
     */
    private fun applyMapPadding(topPadding: Int, bottomPadding: Int) {
        unitMapController.setMapPadding(0, topPadding, 0, bottomPadding)
    }

    /**
     * On view recreation the existing tagged root is reused, so the tag lookup returns the same
     * MapController instance, and rebindIfNeeded reattaches its view.
     */
    private fun setupMapController() {
        val router = getChildRouter(binding.mapContainer).setPopsLastView(false)
        if (!router.hasRootController()) {
            router.setRoot(RouterTransaction.with(MapController(false, true)).tag("GeoFencesMapController"))
        }
        unitMapController = router.getControllerWithTag("GeoFencesMapController") as MapController
        router.rebindIfNeeded()

        unitMapController.setEmbeddedMode(true)
        unitMapController.setRefreshListener(this)
        // Any camera movement, including one the user makes, marks a fit as pending, so later
        // panel drags do not snap the camera back to the selection.
        unitMapController.setBoundsListener(object : BoundsListener {
            override fun onCameraMoved(lat: Double, lng: Double, zoom: Float, bearing: Float) {
                isMapFitPending = true
            }
        })
    }

    private fun setupSlidingLayout() {
        // The content layout's height becomes the bottom padding. For example, top 200 and bottom
        // 1400 give a bottom padding of 1200.
        binding.contentLayout.addOnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            // bounds changed
            if (oldLeft != left || oldRight != right || oldTop != top || oldBottom != bottom) {
                val hasLayout = binding.mapContainer.layoutParams != null
                if (hasLayout && !suppressMapPadding) {
                    val height = computeAreaContainerHeight()
                    applyMapPadding(height, bottom - top)
                }
            }
        }

        binding.slidingUpLayout.setMerginChangeListener(object : SlidingMarginListener {
            override fun onMarginChanged(margin: Int, state: SlidingUpLayout.PanelState) {
                val hasLayout = binding.mapContainer.layoutParams != null
                if (hasLayout && !suppressMapPadding) {
                    val height = computeAreaContainerHeight()
                    // The visible map area ends at the panel margin. For example, a content bottom
                    // of 1600 and a margin of 900 give a padding of 700.
                    val bottomPadding = binding.contentLayout.bottom - margin
                    applyMapPadding(height, bottomPadding)
                    // Because at most one selection field is non-null, at most one of these fits
                    // runs.
                    if (!isMapFitPending) {
                        singleSelection?.let {
                            showGeoFence(it)
                        }
                        selectedGroup?.let {
                            fitMapToGroup(it)
                        }
                        multiSelection?.let {
                            showGeoFence(it)
                        }
                    }
                }
            }
        })
        binding.slidingUpLayout.setOpenedStatePercent(0.5f)
        binding.slidingUpLayout.setTouchTarget(binding.dragView)
        binding.slidingUpLayout.setUnusedState(SlidingUpLayout.PanelState.Closed)
        binding.slidingUpLayout.setInitialState(SlidingUpLayout.PanelState.FullyOpened)
    }

    private fun setupViewPager() {
        // Creating the adapter only once keeps its page state when the view is inflated again.
        if (pagerAdapter == null) {
            pagerAdapter = GeoFencesPagerAdapter(this).also { adapter ->
                adapter.setInitialPage(0)
            }
        }
        binding.viewPager.adapter = pagerAdapter
        binding.viewPager.setEnableRestoreState(false)
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, offset: Float, offsetPixels: Int) {}

            override fun onPageScrollStateChanged(state: Int) {}

            // Page 1 drops the single geofence selection and hides the area info. Page 0 drops the
            // group-tab selections and shows the area container again if details were loaded
            // before.
            override fun onPageSelected(pos: Int) {
                mode = pos

                if (mode == 1) {
                    singleSelection = null
                    hideAreaInfo()
                } else {
                    selectedGroup = null
                    multiSelection = null
                    if (selectedGeoFence != null) {
                        binding.areaContainer.visible()
                    }
                }

                presenter.setGroupsMode(mode == 1)
                binding.searchView.collapse()

                // The page refresh runs 100 ms later, after this callback and the data-set
                // notification below.
                binding.root.postDelayed({ pagerAdapter?.refreshPage(pos) }, 100)

                binding.viewPager.adapter?.notifyDataSetChanged()

                if (isFirstTab) {
                    presenter.logEvent("switch_geofences_view")
                } else {
                    isFirstTab = true
                }
            }
        })
        binding.tabLayout.setupWithViewPager(binding.viewPager)
    }

    /**
     * Asks the adapter to start creating a geofence on the selected tab at the map's current
     * camera position.
     */
    private fun refreshMapCamera() {
        binding.searchView.collapse()
        val pos = binding.tabLayout.selectedTabPosition
        pagerAdapter?.createGeoFence(pos, unitMapController.cameraPosition)
    }

    /**
     * An empty state of 0 shows the empty text. Any other value shows the map and the panel.
     */
    override fun onEmptyStateChanged(emptyState: Int) {
        if (emptyState != 0) {
            binding.slidingUpLayout.visible()
            binding.mapContainer.visible()
            binding.noGeofencesFoundTextView.gone()
        } else {
            binding.slidingUpLayout.gone()
            binding.mapContainer.gone()
            binding.noGeofencesFoundTextView.visible()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): View {
        // The map controller is set up before the pager and the panel listeners, because their
        // callbacks dereference unitMapController.
        binding = GeoFencesBinding.inflate(inflater, container, false)
        setupMapController()
        setupViewPager()
        setupSlidingLayout()

        binding.createGeofenceButton.setClickListener { refreshMapCamera() }

        binding.searchView.setOnSearchQueryListener(object : SearchView.OnSearchQueryListener {
            override fun onSearchQuery(query: String) {
                val pos = binding.tabLayout.selectedTabPosition
                pagerAdapter?.filter(query, pos)
            }
        })

        // The listener stays registered for every layout pass, but only the first pass acts.
        binding.root.viewTreeObserver.addOnGlobalLayoutListener {
            if (firstLayoutPending) {
                setRefreshing(true)
                firstLayoutPending = false
            }
        }

        // Starts with the area strip hidden and the top padding at 0.
        hideAreaInfo()

        return binding.root
    }

    /**
     * The adapter is told in every case. The map child's refreshing state and the padding flag
     * change only while a view exists, and the map child is told only when refreshing starts.
     */
    override fun setRefreshing(refreshing: Boolean) {
        pagerAdapter?.setRefreshing(refreshing)
        if (view != null) {
            if (refreshing) {
                val router = getChildRouter(binding.mapContainer)
                if (router.backstack.isNotEmpty()) {
                    val controller = router.backstack.last().controller
                    if (controller is BaseView) controller.setRefreshing(refreshing)
                }
                suppressMapPadding = false
            } else {
                suppressMapPadding = true
            }
        }
    }

    /**
     * Ignored while the groups tab is active, so a late geofence list cannot overwrite the groups
     * UI.
     */
    override fun showGeoFences(geoFences: List<GeoFence2>) {
        if (mode == 1) return
        if (view == null) return

        val hint = formatSearchHint(geoFences.size)
        binding.searchView.setHint(hint ?: "")

        if (geoFences.isNotEmpty()) {
            binding.noGeofencesFoundTextView.gone()
            binding.slidingUpLayout.visible()
            binding.mapContainer.visible()
        } else {
            binding.slidingUpLayout.gone()
            binding.mapContainer.gone()
            binding.noGeofencesFoundTextView.visible()
            hideAreaInfo()
        }

        setProgressVisible(false)
    }

    override fun showGeoFenceGroups(geoFences: List<GeoFenceGroup>) {
        if (mode == 0) return
        if (view == null) return

        val hint = formatSearchHint(geoFences.size, true)
        binding.searchView.setHint(hint ?: "")

        if (geoFences.isNotEmpty()) {
            binding.noGeofencesFoundTextView.gone()
            binding.slidingUpLayout.visible()
            binding.mapContainer.visible()
        } else {
            binding.slidingUpLayout.gone()
            binding.mapContainer.gone()
            binding.noGeofencesFoundTextView.visible()
            hideAreaInfo()
        }

        setProgressVisible(false)
    }

    /**
     * Only the start of loading triggers a presenter refresh; false does nothing.
     */
    override fun onLoadingChanged(loading: Boolean) {
        if (loading) {
            presenter.refresh()
        }
    }

    /**
     * Clears the map's geofences and camera first, then reloads data for the current tab and
     * refreshes that page 100 ms later.
     */
    override fun onMapReady() {
        unitMapController.resetGeoFences(true)
        unitMapController.resetCamera(true)

        presenter.reload(mode == 1)

        view?.postDelayed({ pagerAdapter?.refreshPage(mode) }, 100)
    }

    override fun createPresenter(): GeofenceEditPresenter {
        return getAppComponent().geofenceEditPresenter()
    }

    /**
     * The selection is stored before the view check, so it is kept even while detached.
     */
    override fun onGeoFenceSelected(item: GeoFence2) {
        if (mode == 0) {
            singleSelection = item
            selectedGroup = null
            multiSelection = null
        } else {
            multiSelection = item
            singleSelection = null
            selectedGroup = null
        }

        if (view == null) return

        binding.slidingUpLayout.setInitialState(SlidingUpLayout.PanelState.Opened)

        // Only checked items are fitted, after a 100 ms delay.
        if (item.isChecked) {
            view?.postDelayed({ showGeoFence(item) }, 100)
        }
    }

    /**
     * The top padding is nonzero only when a geofence selection exists, and the bottom padding is
     * the full content height.
     */
    override fun showGeoFenceDetails(geoFence: GeoFenceDetails) {
        if (view == null) return

        selectedGeoFence = geoFence
        binding.areaContainer.visible()

        binding.areaText.setText(formatMeasure(
            view!!.context,
            formatArea(geoFence.area, geoFence.measure, activity!!),
            R.style.Subheading2OnPrimary,
            R.style.Caption2OnPrimary
        ))

        binding.perimeterText.setText(formatMeasure(
            view!!.context,
            formatPerimeter(geoFence.perimeter, geoFence.measure, activity!!),
            R.style.Subheading2OnPrimary,
            R.style.Caption2OnPrimary
        ))

        val height = computeAreaContainerHeight()
        val bottomPadding = binding.contentLayout.bottom - binding.contentLayout.top
        applyMapPadding(height, bottomPadding)
    }

    /**
     * Collapses the top padding to 0 but keeps the bottom padding at the content height.
     */
    fun hideAreaInfo() {
        if (view == null) return

        binding.areaContainer.gone()

        val bottomPadding = binding.contentLayout.bottom - binding.contentLayout.top
        applyMapPadding(0, bottomPadding)
    }

    /**
     * Clears the pending-fit flag first, so later margin changes keep refitting to this item.
     */
    override fun showGeoFence(item: GeoFence2) {
        isMapFitPending = false
        resetMapState()

        // A geofence with any missing bound leaves the camera where it is.
        if (item.getMinX() != null && item.getMinY() != null && item.getMaxX() != null && item.getMaxY() != null) {
            val minX = item.getMinX()
            val minY = item.getMinY()
            val maxX = item.getMaxX()
            val maxY = item.getMaxY()
            val padding = resources!!.getDimension(R.dimen.geofences_circle_padding).toInt()
            unitMapController.fitBounds(minX!!, minY!!, maxX!!, maxY!!, padding)
        }

        // The stored details are shown again only if they belong to this item, matched on both the
        // resource id and the geofence id.
        selectedGeoFence?.let { geoFenceDetails ->
            if (item.resourceId == geoFenceDetails.resourceId && item.id == geoFenceDetails.geoFenceId) {
                showGeoFenceDetails(geoFenceDetails)
            }
        }
    }

    override fun showNoGeoFences() {
        if (view == null) return

        setProgressVisible(false)

        val hint = formatSearchHint(0)
        binding.searchView.setHint(hint ?: "")

        binding.slidingUpLayout.gone()
        binding.mapContainer.gone()
        binding.noGeofencesFoundTextView.visible()
    }

    /**
     * Returns null when there is no activity, and callers then use an empty hint. When the count
     * is 0, every "0" character in the formatted text is removed, not only the count.
     */
    private fun formatSearchHint(count: Int, groups: Boolean = false): String? {
        var hint: String? = null
        if (activity != null) {
            if (groups) {
                hint = String.format(
                    activity!!.resources.getString(R.string.search_among_number_of_groups),
                    count
                )
            } else {
                hint = String.format(
                    activity!!.resources.getString(R.string.search_among_geo_fences),
                    count
                )
            }
            if (count == 0) hint = hint?.replace("0", "")
        }
        return hint
    }

    override fun showProgress() {
        setProgressVisible(true)
    }

    /**
     * The progress bar and the pager are shown as alternatives, never both at once.
     */
    fun setProgressVisible(progressVisible: Boolean) {
        if (view == null) return

        setVisible(progressVisible, binding.progressBar)
        setVisible(!progressVisible, binding.viewPager)
    }

    override fun hideProgress() {
        setProgressVisible(false)
    }

    /**
     * isFirstTab is set before currentItem changes, so the onPageSelected that follows sees the
     * new value.
     */
    override fun selectTab(position: Int) {
        if (view == null) return

        isFirstTab = position == 0
        binding.viewPager.currentItem = position

        if (pendingRefresh) {
            setRefreshing(true)
            pendingRefresh = false
        }
    }

    /**
     * The access map is cleared even when no view is attached.
     */
    override fun hideCreateButton() {
        resourceAccess = mapOf()

        if (view == null) return

        binding.createGeofenceButton.invisible()
    }

    override fun onGeoFenceDeselected(item: GeoFence2) {
        hideAreaInfo()
        singleSelection = null
    }

    override fun resetMapState() {}

    /**
     * The create button appears only on the geofences tab. An empty access map then hides it again
     * and clears the stored access.
     */
    override fun setResourceAccess(resourcesWithAccess: Map<Long, Boolean>) {
        resourceAccess = resourcesWithAccess

        if (view == null) return

        if (mode == 0) {
            binding.createGeofenceButton.visible()
        }

        if (resourceAccess.isEmpty()) hideCreateButton()
    }

    override fun getEventListener(): ControllerEventListener {
        return eventListener
    }

    /**
     * Unlike onGeoFenceSelected, this returns before storing the selection when no view is
     * attached.
     */
    override fun onGroupSelected(item: GeoFenceGroup) {
        if (view == null) return

        hideAreaInfo()

        singleSelection = null
        multiSelection = null
        selectedGroup = item

        binding.slidingUpLayout.setInitialState(SlidingUpLayout.PanelState.Opened)

        if (item.isChecked) {
            view?.postDelayed({ fitMapToGroup(item) }, 100)
        }
    }

    /**
     * Fits the union bounding box of the group's checked geofences that have all four bounds. For
     * example, (0,0,2,2) and (1,-1,3,1) give (0,-1,3,2). With no such geofence, the camera is left
     * unchanged.
     */
    override fun fitMapToGroup(item: GeoFenceGroup) {
        resetMapState()
        isMapFitPending = false

        val checkedGeoFences = ArrayList<GeoFence2>()
        for (geoFence: GeoFence2 in item.geoFences) {
            if (geoFence.isChecked) {
                checkedGeoFences.add(geoFence)
            }
        }

        var minX: Double? = null
        var minY: Double? = null
        var maxX: Double? = null
        var maxY: Double? = null
        for (geoFence: GeoFence2 in checkedGeoFences) {
            if (geoFence.getMinX() != null && geoFence.getMinY() != null &&
                geoFence.getMaxX() != null && geoFence.getMaxY() != null
            ) {
                minX = if (minX == null) geoFence.getMinX() else min(
                    minX,
                    geoFence.getMinX()!!
                )
                minY = if (minY == null) geoFence.getMinY() else min(
                    minY,
                    geoFence.getMinY()!!
                )
                maxX = if (maxX == null) geoFence.getMaxX() else max(
                    maxX,
                    geoFence.getMaxX()!!
                )
                maxY = if (maxY == null) geoFence.getMaxY() else max(
                    maxY,
                    geoFence.getMaxY()!!
                )
            }
        }

        if (minX != null && minY != null && maxX != null && maxY != null) {
            unitMapController.fitBounds(
                minX,
                minY,
                maxX,
                maxY,
                resources!!.getDimension(R.dimen.geofences_circle_padding).toInt()
            )
        }
    }

    /**
     * Reloads the map and refreshes the current tab's page 100 ms later.
     */
    override fun reloadMap() {
        unitMapController.reload()
        view?.postDelayed({ pagerAdapter?.refreshPage(mode) }, 100)
    }

    /**
     * Handed out by getEventListener. Only a successful notification-processing event shows the
     * success snackbar; every other event is ignored.
     */
    private val eventListener: ControllerEventListener =
        object : ControllerEventListener {
            override fun onControllerEvent(controllerEvent: ControllerEvent) {
                if (controllerEvent is NotificationFlowController.NotificationProcessingEvent) {
                    val status = controllerEvent.status
                    if (status === NotificationProcessingStatus.SUCCESS) {
                        binding.root.showSnackbar(
                            getString(R.string.successfully_created),
                            R.color.background_success
                        )
                    }
                }
            }
        }

    companion object {}

    /**
     * Data is loaded once the view exists, and again in onAttach.
     */
    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        presenter.loadData()
    }

    /**
     * Each attach reloads data, triggers a presenter refresh and marks a fit as pending. As a
     * result, panel moves do not refit the camera until an explicit showGeoFence or fitMapToGroup.
     */
    override fun onAttach(view: View) {
        super.onAttach(view)
        presenter.loadData()
        onLoadingChanged(true)
        isMapFitPending = true
    }
}
