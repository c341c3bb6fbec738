/*
 * Shows a unit's camera streams in a two-column grid, with an optional embedded map controller
 * that marks the unit's position. Visibility changes drive the playback cycle. When the grid is
 * shown, it asks the presenter to load streams and replays the recorded streams a moment later.
 * When it is hidden, it records which grid positions were playing as (position, channel id) pairs,
 * stops them and hides the grid. That list is kept as JSON in the saved view state, and stream
 * settings decide whether the map appears and which cameras are listed.
 */
package app.streams

import base.getAppComponent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseController
import base.BaseView
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jalberix.bravaro.domain.entities.video.UnitStreamsSettings
import databinding.LiveStreamBinding
import app.map2.MapController
import app.map2.RefreshListener
import markers.MapMarker
import lh.UnitModel
import utils.hide
import utils.show

class LiveStreamFragment(
    unitId: Long,
    unitName: String?,
    model: UnitModel?
) :
    BaseController<LiveStreamView, LiveStreamPresenter>(), LiveStreamView,
    RefreshListener, StreamFragment.StreamStateListener {

    /**
     * Captures the full generic type so Gson can rebuild a List of Pair in onRestoreViewState; a
     * plain List class would lose the element type to erasure.
     */
    class UnitPlayingViewsToken :
        TypeToken<List<Pair<Int, Int>>>()

    companion object

    private lateinit var binding: LiveStreamBinding

    /**
     * Reads the same keys that init writes, so a controller rebuilt from its Bundle gets the same
     * unit id, name and model.
     */
    constructor(args: Bundle) : this(
        args.getLong("UnitId"),
        args.getString("UnitName"),
        args.getParcelable("key_unit")
    )

    private var unitModel: UnitModel? = model
    private var mapController: MapController? = null
    private var unitMarker: MapMarker? = null
    private var streamsAdapter: StreamsAdapter? = null
    private var isMapAttached = false
    /**
     * Each pair is (adapter position, channel id). collectPlayingViews fills it,
     * onStreamStateChanged prunes it, and restorePlayingViews replays it.
     */
    private var playingViews = mutableListOf<Pair<Int, Int>>()

    /**
     * Stores the constructor values in args; onMapVisibilityChanged later reads the unit id from
     * here rather than from a field.
     */
    init {
        args.putLong("UnitId", unitId)
        args.putString("UnitName", unitName)
        args.putParcelable("key_unit", model)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): View {
        binding = LiveStreamBinding.inflate(inflater, container, false)
        setupStreamsRecycler()
        return binding.root
    }

    private fun setupStreamsRecycler() {
        // unitModel must be non-null by the time the view is created. A tapped camera hides the
        // grid, then the presenter opens it with this controller, which implements
        // StreamStateListener.
        streamsAdapter = StreamsAdapter(::showMessage, unitModel!!) { streamLink, unitId, chId, cameraName ->
            binding.streamsRecycler.visibility = View.GONE
            presenter.openStream(streamLink, unitId, chId, cameraName, this@LiveStreamFragment)
        }
        with(binding.streamsRecycler) {
            layoutManager = GridLayoutManager(activity, 2)
            adapter = streamsAdapter
            itemAnimator = null
            isFocusableInTouchMode = false
            isFocusable = false
        }

        // Every insertion, such as a newly submitted list, scrolls the grid back to its first
        // camera.
        streamsAdapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeInserted(positionStart, itemCount)
                binding.streamsRecycler.scrollToPosition(0)
            }
        })
    }

    /** No tab of a unit screen tells the grid it is shown: it shows its cameras whenever it is. */
    override fun onAttach(view: View) {
        super.onAttach(view)
        onMapVisibilityChanged(true)
    }

    override fun createPresenter(): LiveStreamPresenter {
        return getAppComponent().streamsPresenter()
    }

    override fun onMapVisibilityChanged(visible: Boolean) {
        // The view guard keeps calls that arrive with no view from touching the binding.
        if (view == null) return
        if (visible) {
            setMapMainVisible(visible)
            presenter.loadStreams(args.getLong("UnitId"))
            schedulePlayingViewsRestore()
        } else {
            presenter.stopStreams()
            collectPlayingViews()
        }
    }

    override fun onUnitChanged(unit: UnitModel) {
        // A unit with no position leaves the existing marker where it is.
        if (unit.position == null) return
        unitModel?.let { model ->
            model.position = unit.position
            // Each call creates and adds a new selected marker for the model's updated position
            // and moves the map onto it.
            mapController?.createMarker(model, true)?.let {
                unitMarker = it
                it.isSelected = true
                mapController?.addMarker(it)
                mapController?.moveToMarker(it, true)
            }
        }
    }

    override fun onUnitRemoved(isSuccess: Boolean) {
        unitModel?.let { presenter.reloadUnit(it) }
    }

    override fun onUnitCleared() {
        unitModel?.let { presenter.reloadUnit(it) }
    }

    override fun onStreamStateChanged(isStopped: Boolean, channelId: Int) {
        // A stream the user stopped full screen is not resumed in the grid
        if (isStopped) {
            // Only the first entry with that channel id is removed; other channels stay queued for
            // replay.
            playingViews.indexOfFirst { it.second == channelId }
                .let { index ->
                    if (index >= 0)
                        playingViews.removeAt(index)
                }
        }
    }

    override fun onStreamsSettingsChanged(settings: UnitStreamsSettings) {
        if (settings.isMainMapVisible) {
            // The map is built 300 ms later on the main thread, and setupMapContainer rechecks the
            // view because it may be gone by then.
            Handler(Looper.getMainLooper()).postDelayed({
                setupMapContainer()
            }, 300L)
        } else {
            hideMapContainer()
        }

        streamsAdapter?.let { adapter ->
            val filteredList = settings.camerasList.filter { it.isVisible }
            adapter.submitList(filteredList)
        }
    }

    private fun hideMapContainer() {
        if (view == null) return
        binding.mapContainer.hide()
    }

    private fun setupMapContainer() {
        if (view == null)
            return
        binding.mapContainer.show()
        binding.mapContainer.setOnClickListener(::onMapContainerClick)
        // With setPopsLastView(false), the router keeps its root map controller on back
        // navigation; setRoot replaces any previous map, so each visible-map setting rebuilds it.
        val router = getChildRouter(binding.mapContainer).setPopsLastView(false)
        router.setRoot(
            RouterTransaction.with(MapController(false))
                .tag("LiveStreamMapController")
        )
        initMapController(router)
    }

    private fun initMapController(router: Router) {
        // The tag was set by the setRoot call just before, so the lookup finds the new controller;
        // registering this as refresh listener routes onMapReady and unit callbacks here.
        val controller = router.getControllerWithTag("LiveStreamMapController") as MapController
        controller.also { ctrl ->
            ctrl.setEmbeddedMode(true)
            ctrl.setRefreshListener(this)
            ctrl.setClickListener(null)
            if (!ctrl.isMapVisible())
                ctrl.setMapVisible(true)
        }
        mapController = controller
    }

    private fun onMapContainerClick(view: View) {
        mapController?.setMapVisible(true)
    }

    // Remembers which streams were playing, stops all of them and hides the list
    private fun collectPlayingViews() {
        if (view == null)
            return
        playingViews.clear()
        val count = binding.streamsRecycler.adapter?.itemCount!!
        for (i in 0 until count) {

            // findViewHolderForAdapterPosition returns null for positions with no laid-out holder.
            // With 6 cameras and only positions 0 to 3 on screen, positions 4 and 5 are neither
            // recorded nor stopped.
            val holder = binding.streamsRecycler.findViewHolderForAdapterPosition(i) as? StreamsAdapter.StreamHolder
            val channelView = holder?.binding
            val chId = channelView?.streamingView?.getChId()

            val isPlaying = channelView?.streamingView?.isPlaying()
            if (isPlaying == true)
                playingViews.add(Pair(i, chId!!))
            channelView?.streamingView?.stop()
        }
        binding.streamsRecycler.hide()
    }

    override fun onSaveViewState(view: View, outState: Bundle) {
        if (playingViews.isNotEmpty()) {
            // Stored only when non-empty; Gson writes each pair as an object with first and second
            // fields.
            outState.putString("KEY_PLAYING_VIEWS", Gson().toJson(playingViews))
        }
    }

    override fun onRestoreViewState(view: View, savedViewState: Bundle) {
        val rawData = savedViewState.getString("KEY_PLAYING_VIEWS")
        // A missing or empty entry keeps the current list.
        if (rawData.isNullOrEmpty().not())
            playingViews =
                Gson().fromJson<List<Pair<Int, Int>>>(rawData, UnitPlayingViewsToken().type).toMutableList()
    }

    private fun schedulePlayingViewsRestore() {
        if (view == null)
            return
        // The grid becomes visible at once, and replay follows 100 ms later against whatever
        // holders exist then.
        Handler(Looper.getMainLooper()).postDelayed({
            restorePlayingViews()
        }, 100L)

        binding.streamsRecycler.show()
    }

    private fun restorePlayingViews() {
        playingViews.forEach { item ->
            if (activity != null) {
                val holder = binding.streamsRecycler.findViewHolderForAdapterPosition(item.first) as? StreamsAdapter.StreamHolder
                // Plays channel item.second in the holder at item.first, so the order of the list
                // must match the order in which the positions were recorded.
                holder?.binding?.streamingView?.play(unitModel!!.id, item.second, ::showMessage)
            }
        }
    }

    private fun setMapMainVisible(isVisible: Boolean) {
        // The map router's backstack stays empty until setupMapContainer runs; until then, nothing
        // is forwarded.
        val router = getChildRouter(binding.mapContainer)
        if (!router.backstack.isEmpty() && router.backstack.last().controller is BaseView)
            (router.backstack.last().controller as BaseView).onMapVisibilityChanged(isVisible)
    }

    /**
     * Unlike collectPlayingViews, this forgets the playing list without recording it and leaves
     * the grid visible; with a null adapter, the count is zero.
     */
    fun stopAllPlayingViews() {
        if (view == null)
            return
        playingViews.clear()
        val count = binding.streamsRecycler.adapter?.itemCount ?: 0
        for (i in 0 until count) {
            val holder = binding.streamsRecycler.findViewHolderForAdapterPosition(i) as? StreamsAdapter.StreamHolder
            val channelView = holder?.binding
            channelView?.streamingView?.stop()
        }
    }

    override fun onMapReady() {
        isMapAttached.let {
            mapController?.let {
                it.setControlsVisible(false)
                it.setZoomControlsVisible(false)
                // The marker is shown only on the first call, because isMapAttached is set to
                // true afterwards.
                if (!isMapAttached) {
                    unitMarker?.let { key ->
                        it.moveToMarker(key, true)
                    }
                }
                it.setMapPadding(0, 0, 0, 0)
                it.setControlsEnabled(false)
            }
        }
        isMapAttached = true
        // Every map-ready call reruns onUnitChanged, which adds a marker for the unit's current
        // position; unitModel must be non-null here.
        onUnitChanged(unitModel!!)
    }
}
