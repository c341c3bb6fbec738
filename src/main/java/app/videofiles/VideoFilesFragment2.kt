/*
 * Shows a unit's recorded video files as a two-column grid of previews under one shared timeline,
 * with an optional map of the unit above them. The presenter delivers camera visibility settings
 * to showStreamsSettings or startPlayback, and filterFiles narrows allFiles to the visible cameras
 * and pushes them to the adapter. Timeline drags seek every bound preview, while a preview's own
 * seek rebuilds the timeline and asks for the unit's locations in that window. The unit, title,
 * file lists and flags are mirrored into args so the Bundle constructor can rebuild the screen.
 */
package app.videofiles

import base.getAppComponent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseFragment
import presentation.BaseMvpView
import app.databinding.VideoFilesFragmentBinding
import app.map2.BaseMapController
import app.map2.RefreshListener
import markers.MapMarker
import lh.UnitModel
import lh.VideoFilesModel
import app.streams.StreamsController
import utils.ViewUtils
import com.bluelinelabs.conductor.RouterTransaction
import com.fleetlogix.quantum.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jalberix.bravaro.domain.entities.TimelineSegmentDomain
import com.jalberix.bravaro.domain.entities.VideoTimelineDomain
import com.jalberix.bravaro.domain.entities.video.StreamCamera
import com.jalberix.bravaro.domain.entities.video.UnitStreamsSettings
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler

class VideoFilesFragment2(
    unitModel: UnitModel?,
    private val titleTime: String,
    private val allFiles: List<VideoFilesModel>
) : BaseFragment<StreamsSettingsView, VideoFilesPresenter, StreamsViewState>(),
    StreamsSettingsView, RefreshListener, StreamsController.Listener, BaseMvpView {

    /**
     * Map controller of the child router, set in showMap; stays null until then, so the map calls
     * in onMapReady and showUnit do nothing.
     */
    private var mapController: BaseMapController? = null
    private var unitMarker: MapMarker? = null
    private var adapter: VideoFilesAdapter? = null

    /**
     * False until the first onMapReady; after that a map reload no longer moves the camera to the
     * unit marker.
     */
    private var isMapAttached = false
    /**
     * Starts true; it is passed on to new stream settings and to openVideoFiles, and gates
     * showUnitOnMap.
     */
    private var mapShown = true
    private var streamsSettings: UnitStreamsSettings? = null
    /**
     * Timeline position in seconds from the last playback step or drag.
     */
    private var currentTimeSec = 0L
    /**
     * Start second of the file last sought to; drag offsets are measured from it.
     */
    private var segmentStartSec = 0L
    private var segmentOffsetSec = 0L

    private lateinit var binding: VideoFilesFragmentBinding

    private var files: List<VideoFilesModel> = listOf()

    private var unit: UnitModel? = unitModel
    private var isInBackground = false

    // Positions whose previews finished seeking; the progress bar hides once all of them report.
    var loadedIndexes: MutableList<Int> = mutableListOf()
    /**
     * Pairs of (adapter position, channel id) for the previews that were playing when
     * saveVisibleItems stopped them.
     */
    private var playingViews: MutableList<Pair<Int, Int>> = mutableListOf()
    private var isPlaying = true

    /**
     * Runs before the Bundle constructor's body, so that body can still set files and
     * isInBackground afterwards.
     */
    init {
        args.putParcelable(KEY_UNIT, unit)
        args.putString(KEY_TITLE_TIME, titleTime)
        args.putParcelableArray(KEY_FILES, allFiles.toTypedArray())
        isPlaying = args.getBoolean(KEY_IS_STOPPED, true)
    }

    /**
     * Rebuilds the screen from the keys written in init, filterFiles and onBackgroundChanged; the
     * title and file array must be present or the non-null assertions throw.
     */
    constructor(args: Bundle) : this(
        args.getParcelable<Parcelable>(KEY_UNIT) as? UnitModel,
        args.getString(KEY_TITLE_TIME)!!,
        args.getParcelableArray(KEY_FILES)?.map { it as VideoFilesModel }!!
    ) {
        // With no saved filtered list the grid starts empty until filterFiles runs again.
        files =
            (args.getParcelableArray(KEY_FILTERED_FILES)?.map { it as VideoFilesModel }
                ?: listOf())
        isInBackground = args.getBoolean(KEY_IS_IN_BACKGROUND, false)
    }

    private fun requestStream(unitId: Long, streamsSettings: UnitStreamsSettings) {
        // This screen is passed as the listener of the pushed StreamsController; fades are used
        // both ways.
        router.pushController(
            RouterTransaction.with(StreamsController(unitId, streamsSettings, this))
                .pushChangeHandler(FadeChangeHandler(false))
                .popChangeHandler(FadeChangeHandler(true))
        )
    }

    private fun hideMap() {
        if (view == null) return

        ViewUtils.hide(binding.mapContainer)
        mapShown = false
    }

    /**
     * The saved settings are used if there are any; otherwise a default list is built with one
     * camera per entry in allFiles.
     */
    private fun onStreamsClick(view: View) {
        // A camera's name is its channel's display name from the unit, or the "cam" string plus
        // the id, so channel 3 with no match is named with the "cam" text followed by " 3".
        val streamSettings = streamsSettings
            ?: UnitStreamsSettings(
                mapShown,
                allFiles.map { file ->
                    StreamCamera(
                        id = file.channelId,
                        name = unit?.cameraInfo?.channels?.find { it.id == file.channelId }
                            ?.displayName(activity!!)
                            ?: (activity!!.getString(R.string.cam) + " " + file.channelId)
                    )
                }
            )
        requestStream(unit!!.id, streamSettings)
    }

    private fun onBackClick(view: View) {
        activity?.onBackPressed()
    }

    /**
     * Bound to playIcon, which updatePlayIcons shows while playing, so a tap on it pauses each
     * bound preview, hands the file to pause, and shows pauseIcon.
     */
    private fun onPauseClick(view: View) {
        files.forEachIndexed { index, file ->
            (binding.videoFilesRecycler.findViewHolderForAdapterPosition(index)
                    as? VideoFilesAdapter.ViewHolder)?.pause(file)
        }
        presenter.trackEvent("watch_video_files")
        updatePlayIcons(false)
        binding.timeline.pause()
    }

    /**
     * Bound to pauseIcon; resumes each bound preview and the timeline.
     */
    private fun onPlayClick(view: View) {
        files.forEachIndexed { index, file ->
            (binding.videoFilesRecycler.findViewHolderForAdapterPosition(index)
                    as? VideoFilesAdapter.ViewHolder)?.play()
        }
        updatePlayIcons(true)
        binding.timeline.play()
    }

    /**
     * playingViews is cleared even when there is no view, so a later save writes nothing.
     */
    private fun saveVisibleItems() {
        playingViews.clear()

        if (view == null) return

        val rv = binding.videoFilesRecycler

        // Every position is tried, but only those with a bound holder are recorded and stopped.
        val itemCount = rv.adapter!!.itemCount

        repeat(itemCount) { index ->
            val holder = rv.findViewHolderForAdapterPosition(index) as? VideoFilesAdapter.ViewHolder
            val videoView = holder?.itemBinding?.videoFilesView
            val chId = videoView?.chId

            if (videoView?.isPlaying == true) {
                playingViews.add(index to chId!!)
            }
            videoView?.stop()
        }
        ViewUtils.hide(rv)
    }

    private fun showMap() {
        if (view == null) return

        val container = binding.mapContainer
        ViewUtils.show(container)

        // setPopsLastView(false) keeps the map root from being popped off the child router.
        val childRouter = getChildRouter(container).setPopsLastView(false)
        childRouter.setRoot(
            RouterTransaction.with(BaseMapController(false))
                .tag("LiveStreamMapController222")
        )
        // The map controller is found again by the tag it was given, so the setup below acts on
        // the instance the router holds.
        val controller =
            childRouter.getControllerWithTag("LiveStreamMapController222") as BaseMapController

        controller.setFollowingEnabled(true)
        controller.setResultListener(null)
        controller.setRefreshListener(this)

        mapController = controller

        mapShown = true

        // The map is made visible 300 ms later, after the container has been shown.
        Handler(Looper.getMainLooper()).postDelayed(Runnable {
            resumeMap()
        }, 300)
    }

    private fun resumeMap() {
        mapController?.setMapVisible(true)
    }

    private fun updatePlayIcons(playing: Boolean) {
        if (playing) {
            ViewUtils.invisible(binding.pauseIcon)
            ViewUtils.show(binding.playIcon)
        } else {
            ViewUtils.show(binding.pauseIcon)
            ViewUtils.invisible(binding.playIcon)
        }
        isPlaying = playing
    }

    /**
     * The animate flag is not used here.
     */
    private fun filterFiles(streamSettings: UnitStreamsSettings?, animate: Boolean) {
        if (view == null) return

        val visibleIds = streamSettings?.camerasList
        // With no camera list every file is kept; with a list, a file is kept only if a camera
        // with its channel id is visible. For cameras [1 visible, 2 hidden], files on channels 1,
        // 2 and 5 leave only channel 1.
        files = allFiles.filter { file ->
            visibleIds?.any { it.id == file.channelId && it.isVisible } ?: true
        }
        // Saved into args so the Bundle constructor restores this filtered list.
        args.putParcelableArray(KEY_FILTERED_FILES, files.toTypedArray())

        // The map is hidden only when the settings say so explicitly; null settings show it after
        // a 300 ms delay.
        if (streamSettings?.isMainMapVisible == false) hideMap()
        else Handler(Looper.getMainLooper()).postDelayed({ showMap() }, 300)

        // An empty result covers the footer, hides the loading bar and resets the timeline.
        if (files.isNotEmpty()) {
            ViewUtils.hide(binding.footerDisabler)
        } else {
            ViewUtils.hide(binding.filePreviewProgressBar)
            ViewUtils.show(binding.footerDisabler)
            binding.timeline.reset()
        }

        adapter?.setFiles(files)
    }

    /**
     * showMap sets the map as the sole root of this child router, so the first backstack entry is
     * that map.
     */
    private fun dispatchBackground(isBackground: Boolean) {
        if (view == null) return
        val container = binding.mapContainer
        val mapRouter = getChildRouter(container)

        if (mapRouter.backstack.isNotEmpty()) {
            val top = mapRouter.backstack[0].controller
            (top as? BaseMvpView)?.onBackgroundChanged(isBackground)
        }
    }

    /**
     * Called when a preview finishes seeking; time is in milliseconds.
     */
    private fun seekTo(channelId: Int, time: Long) {
        if (view == null) return

        ViewUtils.hide(binding.filePreviewProgressBar)

        // first throws if no shown file has this channel id.
        files.first { it.channelId == channelId }.also { file ->
            segmentStartSec = file.startSec
            // Integer division drops the remainder: 95500 ms gives 95 s, so a file starting at
            // 1000 gives a window of 1000 to 1095.
            segmentOffsetSec = time / 1000

            val startTime = file.startSec
            val endTime = startTime + segmentOffsetSec

            presenter.loadUnitLocations(unit!!.id, startTime, endTime)

            // The timeline gets one segment spanning the same window as the location request.
            val timeline =
                VideoTimelineDomain(
                    file.startSec, startTime, endTime,
                    listOf(TimelineSegmentDomain(startTime, endTime))
                )
            timeline.timeZone = unit!!.timeZone
            binding.timeline.setData(timeline)
        }
    }

    override fun showStreamsSettings(streamsSettings: UnitStreamsSettings, animate: Boolean) {
        // The adapter is built before the view check, so it exists for filterFiles even when there
        // is no view yet.
        adapter = VideoFilesAdapter(
            unit!!,
            { file ->
                val progress = if (view != null) binding.timeline.currentProgress else 0
                presenter.openVideoFiles(file, unit!!, mapShown, progress, isPlaying)
            },
            { id, time -> seekTo(id, time) }) { error -> showMessage(error) }

        if (view == null) return

        val rv = binding.videoFilesRecycler
        // Two columns; item animations are off.
        rv.layoutManager = GridLayoutManager(activity, 2)
        rv.adapter = adapter
        rv.itemAnimator = null
        rv.isFocusableInTouchMode = false
        rv.isFocusable = false
        // Any insert scrolls back to the first preview.
        adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(i: Int, size: Int) {
                super.onItemRangeInserted(i, size)
                binding.videoFilesRecycler.scrollToPosition(0)
            }
        })

        // The bar stays until the previews report their seek or filterFiles finds no files.
        ViewUtils.show(binding.filePreviewProgressBar)

        filterFiles(streamsSettings, animate)
        // Stored only after filtering, so onStreamsClick reuses these settings from then on.
        this.streamsSettings = streamsSettings
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedViewState: Bundle?
    ): View {
        binding = VideoFilesFragmentBinding.inflate(inflater, container, false)
        binding.toolbar.apply {
            title = titleTime
            setNavigationOnClickListener { onBackClick(it) }
        }
        binding.playIcon.setOnClickListener { onPauseClick(it) }
        binding.pauseIcon.setOnClickListener { onPlayClick(it) }
        binding.streamsButton.setOnClickListener { onStreamsClick(it) }

        // Each playback step re-requests the unit on the map and records the position in seconds.
        binding.timeline.setOnPlaybackStepListener {
            presenter?.showUnitOnMap(unit!!.id)
            currentTimeSec = it
        }
        binding.timeline.setDebounceFactor(100)
        // On drag end each bound preview seeks to the offset from the segment start; a drop at
        // 1050 with the segment starting at 1000 seeks to 50.
        binding.timeline.setOnStopDragListener {
            currentTimeSec = it

            loadedIndexes.clear()
            // The progress bar is shown only while playing.
            if (view != null && isPlaying) ViewUtils.show(binding.filePreviewProgressBar)
            // A position without a bound holder (a preview off screen) is skipped.
            files.forEachIndexed { index, file ->
                (binding.videoFilesRecycler.findViewHolderForAdapterPosition(index)
                        as? VideoFilesAdapter.ViewHolder)?.seekTo(
                    (currentTimeSec - segmentStartSec).toInt(),
                    file.channelId
                ) { index ->
                    loadedIndexes.add(index)
                    // The bar hides only once every shown preview has reported, which means one
                    // report per bound holder.
                    if (view != null && loadedIndexes.size == binding.videoFilesRecycler.childCount) {
                        ViewUtils.hide(binding.filePreviewProgressBar)
                    }
                }
            }

            // Keeps the timeline stopped after a drag made while paused.
            if (!isPlaying) {
                binding.timeline.pause()
            }
        }
        // When the timeline ends, the position goes back to the segment start, the previews stop
        // and playback starts over from the play state.
        binding.timeline.setOnTimelineFinishListener {
            currentTimeSec = segmentStartSec

            files.forEachIndexed { index, item ->
                (binding.videoFilesRecycler.findViewHolderForAdapterPosition(index)
                        as? VideoFilesAdapter.ViewHolder)?.stop()
            }

            updatePlayIcons(true)
            binding.timeline.play()
        }

        if (isInBackground) ViewUtils.hide(binding.videoFilesRecycler)
        else ViewUtils.show(binding.videoFilesRecycler)
        return binding.root
    }

    /**
     * true brings the grid back, tells the map and clears the saved flag; false records and stops
     * playing previews, resets the timeline and hides the grid. Both branches save the flag in
     * args for the Bundle constructor.
     */
    override fun onBackgroundChanged(isBackground: Boolean) {
        if (view == null) return

        if (isBackground) {
            dispatchBackground(isBackground)
            ViewUtils.show(binding.videoFilesRecycler)
            args.putBoolean(KEY_IS_IN_BACKGROUND, false)
            isInBackground = false
        } else {
            saveVisibleItems()
            binding.timeline.reset()
            ViewUtils.hide(binding.videoFilesRecycler)
            args.putBoolean(KEY_IS_IN_BACKGROUND, true)
            isInBackground = true
        }
    }

    /**
     * playingViews is restored from the JSON written in onSaveViewState. The TypeToken keeps the
     * generic Pair type for Gson.
     */
    override fun onRestoreViewState(view: View, savedViewState: Bundle) {
        val savedPlayingViewsList = savedViewState.getString(KEY_PLAYING_VIEWS)
        if (!savedPlayingViewsList.isNullOrEmpty()) playingViews =
            Gson().fromJson(savedPlayingViewsList, FilesListTypeToken().type)

        // The unit is requested for the map only while the map is meant to be shown.
        if (mapShown) presenter?.showUnitOnMap(unit!!.id)
    }

    /** Nothing hosts this screen to tell it that it shows: it loads its files whenever it does. */
    override fun onAttach(view: View) {
        super.onAttach(view)
        onVisibilityChanged(true)
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)

        // Settings are requested before the view check, so they are asked for even with no view;
        // the reply comes back through showStreamsSettings.
        presenter.getVisibilitySettings(unit!!.id, titleTime)

        if (view == null) return
        if (isInBackground) ViewUtils.hide(binding.videoFilesRecycler)
        else ViewUtils.show(binding.videoFilesRecycler)
    }

    /**
     * Map controls are hidden and then enabled with zero padding each time the map reloads.
     */
    override fun onMapReady() {
        mapController?.let { map ->
            map.setControlsVisible(false)
            map.isLocationEnabled = false
            // The unit marker is shown only on the first call, because isMapAttached is set
            // right after.
            if (!isMapAttached) unitMarker?.let { map.moveToMarker(it, true) }
            map.setMapPadding(0, 0, 0, 0)
            map.setControlsEnabled(true)
        }

        isMapAttached = true

        if (mapShown) {
            // Refreshes the unit so showUnit can put its marker on the now ready map.
            presenter?.showUnitOnMap(unit!!.id)
        }
    }

    /**
     * The playing state goes into args for the constructor to read back. The playing previews are
     * written only when the list is non-empty, which matches the empty check on restore.
     */
    override fun onSaveViewState(view: View, outState: Bundle) {
        args.putBoolean(KEY_IS_STOPPED, isPlaying)
        if (playingViews.isNotEmpty()) outState.putString(
            KEY_PLAYING_VIEWS,
            Gson().toJson(playingViews)
        )
    }

    /**
     * The presenter comes from the app component rather than being built here.
     */
    override fun createPresenter(): VideoFilesPresenter = getAppComponent().videoFilesPresenter()

    override fun createViewState(): StreamsViewState = StreamsViewState()

    /**
     * Replies without info are ignored; the first unit is adopted and later ones only update its
     * info.
     */
    override fun showUnit(unitModel: UnitModel) {
        if (unitModel.info == null) return
        if (this.unit == null) this.unit = unitModel
        else this.unit!!.info = unitModel.info

        // A marker is created, selected and centred only when a map exists and createMarker
        // returns one, and it is kept for onMapReady.
        mapController?.let { map ->
            map.createMarker(this.unit!!, true)?.let { marker ->
                unitMarker = marker
                marker.isSelected = true
                map.selectMarker(marker)
                map.moveToMarker(marker, true)
            }
        }
    }

    /**
     * Reloads by asking again for this unit's visibility settings for this title.
     */
    override fun loadFiles() {
        presenter.getVisibilitySettings(unit!!.id, titleTime)
    }

    /**
     * Receives settings chosen on the streams screen; they are stored, handed to the presenter to
     * save under this title, and applied without animation.
     */
    override fun startPlayback(unitId: Long, unitStreamsSettings: UnitStreamsSettings) {
        this.streamsSettings = unitStreamsSettings

        presenter.saveVisibilitySettings(unitId, titleTime, unitStreamsSettings)

        filterFiles(unitStreamsSettings, false)
    }

    /**
     * Subclassing TypeToken keeps the List<Pair<Int, Int>> type for Gson.
     */
    private class FilesListTypeToken : TypeToken<List<Pair<Int, Int>>>()

    companion object {
        /**
         * Keys for args and saved view state; KEY_IS_STOPPED holds the isPlaying value.
         */
        private const val KEY_UNIT = "key_unit"
        private const val KEY_TITLE_TIME = "KEY_TITLE_TIME"
        private const val KEY_FILES = "KEY_FILES"
        private const val KEY_FILTERED_FILES = "KEY_FILTERED_FILES"
        private const val KEY_IS_STOPPED = "KEY_IS_STOPPED"
        private const val KEY_IS_IN_BACKGROUND = "KEY_IS_IN_BACKGROUND"
        private const val KEY_PLAYING_VIEWS = "KEY_PLAYING_VIEWS"
    }
}
