/*
 * Hosts a map child controller and a searchable unit list, and acts as the view that the presenter
 * feeds units and geofences into. onCreateView creates the map controller under the tag "MAP", or
 * finds it again if it exists, and registers this class for its results, readiness, taps,
 * visibility, idle and location callbacks. setUnits and updateUnits keep a copy of the units, turn
 * them into markers and frame them once per showing. The firstLoad flag and the saved
 * cameraPosition together decide whether that framing happens, and onMapReady covers units that
 * arrived before the map was ready. A marker tap opens a unit, and a cluster tap pushes a sorted
 * cluster list, with map padding sized so part of the map stays visible.
 */
package app.map

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.map.BaseMapController
import app.map2.ClickListener
import app.map2.ClusterUnitsFragment
import app.map2.IdleListener
import app.map2.ReadyListener
import app.map2.RefreshListener
import app.map2.ResultListener
import app.map2.VisibilityListener
import cluster.ClusterEvent
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.fleetlogix.quantum.R
import com.jalberix.bravaro.domain.entities.geofences.GeoFenceDomainEntity
import databinding.UnitsBinding
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import support.ItemClickListener2
import markers.CameraPosition2
import markers.MapMarker
import units.MarkerItem
import lh.UnitModel
import base.BaseFragment
import base.getAppComponent
import presentation.BaseMvpView
import model.UnitItem
import comparator.NameComparator

class UnitsMapController : BaseFragment<UnitsMapView, UnitsPresenter, UnitsViewState>(),
                                UnitsMapView, ResultListener, ReadyListener, RefreshListener,
                                ClusterUnitsFragment.UnitSelectListener, ClickListener, VisibilityListener, IdleListener {

    /**
     * Holds the camera position captured when a camera gesture began, or the one restored from the
     * main presenter. While it is non-null, automatic framing of units is skipped, and only
     * onResetCamera sets it back to null.
     */
    private var cameraPosition: CameraPosition2? = null
    /**
     * Holds the markers built by the last setUnits or updateUnits call, which onMapReady and
     * onResetCamera reuse to frame units. It stays null until units first arrive.
     */
    private var unitMarkers: List<MapMarker>? = null
    /**
     * Set from the map's visibility callback; onResetCamera refreshes the map only while this is
     * true.
     */
    private var mapVisible: Boolean = false
    private lateinit var unitsAdapter: UnitsAdapter
    /**
     * True means the units still need their one-time framing. It is cleared after zoomToShown runs
     * and set back to true each time onVisibilityChanged2 reports the screen as shown.
     */
    private var firstLoad: Boolean = true
    /** The geofences set to show on the map: the one-time fit frames them in place of the units. */
    private var geoFences: List<GeoFenceDomainEntity> = emptyList()

    lateinit var baseMapController: BaseMapController
    private lateinit var binding: UnitsBinding
    private lateinit var childRouter: Router
    /**
     * A copy of the latest units, used to look up the full model by id when a unit is opened from
     * the list, a marker or the cluster list.
     */
    private val units = ArrayList<UnitModel>()
    private val mainPresenter by lazy { getAppComponent().mainPresenter() }

    companion object {
        /**
         * Orders cluster list items by name through NameComparator before they are handed to
         * ClusterUnitsFragment.
         */
        private fun compareItemsByName(m0: MarkerItem, m1: MarkerItem): Int {
            return NameComparator().compare(m0.name, m1.name)
        }

        /**
         * The request code that onRequestPermissionsResult matches to recognise the answer to this
         * location request.
         */
        private const val LOCATION_REQUEST = 31
    }

    override fun createPresenter(): UnitsPresenter {
        return getAppComponent().mapPresenter()
    }

    override fun createViewState(): UnitsViewState {
        return UnitsViewState()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        binding = UnitsBinding.inflate(inflater, container, false)

        // setPopsLastView(false) keeps the map controller as a root that popping the child router
        // does not remove.
        childRouter = getChildRouter(binding.mapContainer!!).setPopsLastView(false)
        // When the view is recreated, the child router may already hold the map controller, so it
        // is looked up by the same tag instead of being created a second time.
        if (!childRouter.hasRootController()) {
            baseMapController = BaseMapController(false)
            val transaction = RouterTransaction
                .with(baseMapController)
                .tag("MAP")
            childRouter.setRoot(transaction)
        } else {
            baseMapController = childRouter.getControllerWithTag("MAP") as BaseMapController
        }
        childRouter.rebindIfNeeded()

        // Listeners are set on both the newly created and the re-found map controller, so its
        // callbacks reach this instance either way.
        baseMapController.setResultListener(this)
        baseMapController.setReadyListener(this)
        baseMapController.setRefreshListener(this)
        baseMapController.setClickListener(this)
        baseMapController.setVisibilityListener(this)
        baseMapController.setIdleListener(this)
        baseMapController.setLocationListener { onMyLocationClick() }

        // The query only filters the list through the adapter's filter; the markers on the map are
        // left as they are.
        binding.searchView.setOnSearchQueryListener { q -> this@UnitsMapController.unitsAdapter.filter.filter(q) }

        val itemClickListener = object : ItemClickListener2<UnitItem> {
            override fun onItemClick(item: UnitItem, v: View, i: Int) {
                // The full model is found by id in the stored units, and null is passed if no unit
                // matches.
                presenter.openUnit(item.id, item.name, units.firstOrNull { it.id == item.id })
            }
        }
        unitsAdapter = UnitsAdapter(itemClickListener)
        binding.unitsList.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(binding.root.context)
        binding.unitsList.layoutManager = layoutManager
        binding.unitsList.adapter = unitsAdapter

        // Any change in scroll state hides the keyboard, so dragging the list dismisses the search
        // input.
        binding.unitsList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                this@UnitsMapController.hideKeyboard()
            }
        })

        return binding.root
    }

    override fun onDestroyView(view: View) {
        // The adapter is detached from the list before the view is torn down, and the next
        // onCreateView builds a new one.
        binding.unitsList.adapter = null
        super.onDestroyView(view)
    }

    fun showUnits(users: List<UnitModel>) {
        unitsAdapter.setItems(users)
    }

    /**
     * Back with a non-empty query is consumed: the keyboard hides and the query clears. Only an
     * empty query, or no view, passes back on to the superclass.
     */
    override fun handleBack(): Boolean {
        if (view != null) {
            val text = binding.searchView.text
            if (text.isNotEmpty()) {
                hideKeyboard()
                binding.searchView.clearQuery()
                return true
            }
        }
        return super.handleBack()
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // Attaching counts as activation, which notifies the main presenter that the screen is
        // active.
        onActivated(true)
    }

    override fun onShown() {
        onVisibilityChanged2(true)
    }

    override fun onViewStateInstanceRestored(restored: Boolean) {
        onVisibilityChanged2(true)
    }

    override fun onActivated(isActive: Boolean) {
        if (isActive) {
            mainPresenter.onScreenActivated()
        }
    }

    override fun onVisibilityChanged(isVisible: Boolean) {
        mapVisible = isVisible
        baseMapController.setResetCameraButtonVisible(isVisible)
    }

    override fun onVisibilityChanged2(isVisible: Boolean) {
        // Forward the visibility change to the controller on top of the child backstack
        if (childRouter.backstack.isNotEmpty() &&
            childRouter.backstack.last().controller is BaseMvpView) {
            (childRouter.backstack.last().controller as BaseMvpView).onVisibilityChanged2(isVisible)
        }

        if (activity == null || !isVisible) {
            return
        }

        // Each showing rearms the one-time framing, so the next units to arrive are framed again
        // unless a camera position is saved.
        firstLoad = true

        if (view != null) {
            binding.searchView.clearQuery()
        }
        mainPresenter.onScreenShown()
    }

    override fun setUnits(units: List<UnitModel>) {
        this.units.clear()
        this.units.addAll(units)

        // mapNotNull drops units for which createMarker returns null. For example, 5 units where 2
        // yield no marker give 3 markers, while the list still shows all 5.
        val markers = ArrayList<MapMarker>(units.mapNotNull { baseMapController.createMarker(it) })

        unitMarkers = markers
        baseMapController.setMarkers(markers)

        // Auto-zoom runs once per showing, and only when no camera position was saved as a camera
        // gesture began.
        if (firstLoad && baseMapController.isMapReady() && cameraPosition == null) {
            zoomToShown(markers)
            firstLoad = false
        }

        showUnits(units)
    }

    /**
     * Works like setUnits but hands the markers to updateMarkers and leaves the list untouched.
     */
    override fun updateUnits(units: List<UnitModel>) {
        this.units.clear()
        this.units.addAll(units)

        val markers = ArrayList<MapMarker>(units.mapNotNull { baseMapController.createMarker(it) })

        unitMarkers = markers
        baseMapController.updateMarkers(markers)

        if (firstLoad && baseMapController.isMapReady() && cameraPosition == null) {
            zoomToShown(markers)
            firstLoad = false
        }
    }

    override fun onResult(o: Any?) {
        if (view == null) {
            return
        }

        // While the search field has focus, marker taps only reset padding and clear the query. No
        // cluster list or unit is opened.
        if (binding.searchView.hasFocus()) {
            onMapTap()
            return
        }

        when (o) {
            is ClusterEvent -> {
                val items = o.markers.map {
                    MarkerItem(
                        it.id,
                        it.name,
                        it.icon
                    )
                }

                // Example: a 1000px view with a 400px minimum map gives listHeight 600. With 100px
                // items, 6 rows fit; for 2 markers the height shrinks by 4 × 100 to 200, exactly
                // two rows.
                val itemHeight = resources!!.getDimension(R.dimen.default_list_item_height)
                var listHeight = view!!.height - resources!!.getDimension(R.dimen.min_visible_map_height).toInt()
                // The list needs less room than available when there are only a few units
                val visibleItems = listHeight.toFloat() / itemHeight
                if (visibleItems > o.markers.size) {
                    listHeight -= ((visibleItems - o.markers.size) * itemHeight).toInt()
                }

                // Bottom padding equal to the list height keeps the map's content above the list
                // that is pushed over it.
                baseMapController.setMapPadding(0, 0, 0, listHeight)

                baseMapController.moveToMarker(o.markers[0], false)

                val transaction = RouterTransaction
                    .with(ClusterUnitsFragment(items.sortedWith { m0, m1 -> compareItemsByName(m0, m1) }.toTypedArray(), this))
                    .pushChangeHandler(FadeChangeHandler(false))
                    .popChangeHandler(FadeChangeHandler(true))
                router.pushController(transaction)
            }

            is MapMarker -> {
                presenter.openUnit(o.id, o.name, units.firstOrNull { it.id == o.id })
            }
        }
    }

    override fun unitSelected(unitId: Long?, unitName: String?) {

        // Removes the padding added for the cluster list; a null id does nothing beyond that.
        baseMapController.setMapPadding(0, 0, 0, 0)

        if (unitId != null) {
            presenter.openUnit(unitId, unitName.orEmpty(), units.firstOrNull { it.id == unitId })
        }
    }

    override fun onLocationRequested() {
        baseMapController.moveToMyLocation()
    }

    override fun showGeoFences(geoFences: List<GeoFenceDomainEntity>) {
        // The list is stored even when empty, in which case the next framing falls back to the
        // markers.
        this.geoFences = geoFences
        // With none set, the map settings' Geofences switch alone says whether the layer shows.
        if (geoFences.isNotEmpty()) baseMapController.resetGeoFences(true)
    }

    /** Frames the geofences shown on the map, or else the units' markers. */
    private fun zoomToShown(markers: List<MapMarker>) {
        // Only geofences with all four bounds count. For example, fences spanning x 1..3 and x
        // 2..5 give a box from x 1 to 5.
        val shown = geoFences.filter { it.minX != null && it.minY != null && it.maxX != null && it.maxY != null }
        if (shown.isEmpty()) return baseMapController.zoomToMarkers(markers)
        val padding = resources!!.getDimension(R.dimen.geofences_circle_padding).toInt()
        // The box is the union of all the usable bounds, padded by the dimension read above.
        baseMapController.fitBounds(shown.minOf { it.minX!! }, shown.minOf { it.minY!! }, shown.maxOf { it.maxX!! }, shown.maxOf { it.maxY!! }, padding)
    }

    /** The map's my-location button: the map moves to the device's location once the app may read it. */
    private fun onMyLocationClick() {
        // If fine location is already granted, the map moves at once. Otherwise both fine and
        // coarse are requested, and the answer arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            onLocationRequested()
        } else {
            requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), LOCATION_REQUEST)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Moves if any requested permission was granted, so coarse location alone is enough.
        if (requestCode == LOCATION_REQUEST && PackageManager.PERMISSION_GRANTED in grantResults) onLocationRequested()
    }

    override fun onCameraMoveStarted() {
        // The position is kept both in this field and in the main presenter, from which onMapReady
        // reads it back. A non-null value also stops automatic framing.
        cameraPosition = baseMapController.cameraPosition
        mainPresenter.saveCameraPosition(cameraPosition)
        baseMapController.setResetCameraButtonVisible(true)
    }

    override fun onMapReady() {
        baseMapController.setControlsEnabled(true)
        baseMapController.setMapPadding(0, 0, 0, 0)
        baseMapController.setFollowingEnabled(true)

        // Restores the position saved as the last camera gesture began, if any.
        cameraPosition = mainPresenter.savedCameraPosition
        if (cameraPosition != null) {
            baseMapController.moveCamera(cameraPosition!!)
            baseMapController.setResetCameraButtonVisible(true)
        } else if (firstLoad && unitMarkers != null) {
            // Units that loaded before the map was ready are fitted now that it is.
            zoomToShown(unitMarkers!!)
            firstLoad = false
        }

        mainPresenter.onMapRefreshed()
    }

    override fun onMapTap() {

        // Removes any padding left over from the cluster list.
        baseMapController.setMapPadding(0, 0, 0, 0)
        baseMapController.setControlsEnabled(true)

        hideKeyboard()

        // Padding, controls and keyboard are handled even without a view; the search field is
        // reached through binding only when a view exists.
        if (view == null) {
            return
        }

        binding.searchView.clearQuery()
    }

    override fun onResetCamera() {
        // Clearing the position in the presenter as well means onMapReady will not restore it, and
        // automatic framing is allowed again.
        cameraPosition = null
        mainPresenter.saveCameraPosition(cameraPosition)

        if (mapVisible) {
            baseMapController.refreshMap()
        }

        // Frames the markers directly rather than through zoomToShown, so geofences play no part
        // in this reset.
        if (baseMapController.isMapReady() && unitMarkers != null) {
            baseMapController.zoomToMarkers(unitMarkers!!)
        }

        baseMapController.setResetCameraButtonVisible(false)
    }
}
