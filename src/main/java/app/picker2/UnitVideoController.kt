/*
 * Plays archived video from one unit's camera channel over a scrollable timeline, with a small map
 * overlaid in a corner that the user can drag and snap. Pressing play calls startPlayback, which
 * asks getStreamLinkFromDevice for a link starting at timelineStartTime and gives it to the
 * VideoView; only once the video is prepared does the timeline begin advancing. Timeline callbacks
 * keep timelineStartTime and the presenter in step with the position, so every restart begins at
 * the latest point. Playback flags, cut mode, position and link are kept in args, while map and
 * app bar visibility go into the saved view state, so both constructors and onRestoreViewState can
 * rebuild the screen. Cut mode clears the timeline and hides the map; picking a tag in
 * TagFilterDialog then makes the next range chosen on the timeline go to presenter.selectTime.
 */
package app.picker2

import base.getAppComponent
import base.appComponent
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import base.BaseController
import presentation.BaseMvpView
import app.databinding.UnitVideoBinding
import app.map2.BaseMapController
import app.map2.RefreshListener
import lj.TagFilterDialog
import lh.UnitModel
import app.usecase.StreamLinkFromDevice
import utils.ViewUtils
import com.bluelinelabs.conductor.RouterTransaction
import com.fleetlogix.quantum.R
import com.jalberix.bravaro.domain.entities.VideoTimelineDomain
import com.jalberix.bravaro.presentation.MainActivity
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler

/**
 * Acts as the view for UnitVideoPresenter and also receives map refresh callbacks and tag choices
 * from TagFilterDialog.
 */
class UnitVideoController : BaseController<UnitVideoView, UnitVideoPresenter>,
    UnitVideoView, RefreshListener,
    TagFilterDialog.Listener {
    /**
     * Set by both constructors and then dereferenced with !!, so it is non-null whenever a view
     * exists.
     */
    private var timelineDomain: VideoTimelineDomain? = null
    /**
     * Injected in onAttach through appComponent.inject(this), so loadStreamLink must not run
     * before the controller has been attached.
     */
    lateinit var getStreamLinkFromDevice: StreamLinkFromDevice

    /**
     * Both ids go to the link loader and to every presenter call that stores or shows video for
     * this camera.
     */
    private var unitId = 0L
    private var channelId = 0
    /**
     * Holds the last link handed to the VideoView; stopPlayback sets it to null, and onDestroyView
     * copies it into args.
     */
    private var streamLink: String? = ""
    private var cameraName: String? = ""
    /**
     * Position where the next link request starts; it is updated by timeline steps, by the end of
     * a drag and when the timeline finishes.
     */
    private var timelineStartTime: Long = 0
    /**
     * isMapShown is whether the map is visible right now, while shouldShowMap is the user's own
     * choice, which onCloseIconClick uses to decide whether to bring the map back after cut mode.
     */
    private var isMapShown = true
    private var shouldShowMap = true
    private var mapController: BaseMapController? = null
    private var wasDetached = false
    private var isDragging = false
    /**
     * The user's play/pause intent, as shown by the icons; it is separate from playbackState,
     * which follows the link loader and the VideoView.
     */
    private var isStopped = true
    private var showSystemBars = true
    private var isCutMode = false
    /**
     * Offset between the map's position and the finger's raw position, taken on ACTION_DOWN so the
     * map keeps the same grip point while it is dragged.
     */
    private var dragOffsetX = 0f
    private var dragOffsetY = 0f
    private var dragSequence = 0
    private var requestedChannel: Int? = null
    /**
     * Toggled by the VideoView error listener and reset to false when a link prepares, which
     * allows one retry per failing link.
     */
    private var linkRetried = false
    /**
     * The first UnitModel that carries camera state is kept here, and later updates are merged
     * into that same instance.
     */
    private var unit: UnitModel? = null
    private lateinit var binding: UnitVideoBinding
    /**
     * LOADING while a link is being fetched, RUNNING after the video is prepared and STOPPED after
     * stopPlayback; a link that arrives while STOPPED is discarded.
     */
    var playbackState = PlaybackState.STOPPED

    /**
     * Every value is also written to args so that the Bundle constructor can rebuild the
     * controller after it is recreated.
     */
    constructor(
        timelineDomain: VideoTimelineDomain,
        unitId: Long,
        channelId: Int,
        cameraName: String
    ) : super() {
        this.timelineDomain = timelineDomain
        args.putSerializable("KEY_TIMELINE", timelineDomain)
        // timelineSegments must not be empty, because first() throws on an empty list; playback
        // starts at the first segment.
        timelineStartTime = timelineDomain.timelineSegments.first().startTime
        this.cameraName = cameraName
        args.putString("KEY_CAMERA_NAME", cameraName)
        this.unitId = unitId
        args.putLong("KEY_UNIT_ID", unitId)
        this.channelId = channelId
        args.putInt("KEY_CHANNEL_ID", channelId)
    }

    /**
     * Restores from args written by the other constructor and by onSaveViewState/onDestroyView.
     * Keys not yet written read as null or false; playback starts where the timeline was saved.
     */
    constructor(arguments: Bundle) : super(arguments) {
        // The cast needs KEY_TIMELINE to be present, which the other constructor always writes.
        timelineDomain = arguments.getSerializable("KEY_TIMELINE") as VideoTimelineDomain
        timelineStartTime = arguments.getLong("KEY_TIME_TO_START", timelineDomain!!.timelineSegments.first().startTime)
        cameraName = arguments.getString("KEY_CAMERA_NAME")
        streamLink = arguments.getString("KEY_STREAM_LINK")
        unitId = arguments.getLong("KEY_UNIT_ID")
        channelId = arguments.getInt("KEY_CHANNEL_ID")
        isStopped = arguments.getBoolean("KEY_IS_STOPPED")
    }

    /**
     * setupMapContainers needs binding and resources, and updateMapBorder reads isMapShown as
     * restored by the constructor; the timeline receives its data only after its listeners are
     * installed.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedViewState: Bundle?
    ): View {
        binding = UnitVideoBinding.inflate(inflater, container, false)
        setupListeners()
        setupMapContainers(binding.root)
        updateMapBorder()
        setupToolbar()
        binding.timelineView.setData(timelineDomain!!)
        return binding.root
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        // This lets onRestoreViewState read the link back from args after the view has been
        // rebuilt.
        args.putString("KEY_STREAM_LINK", streamLink)
    }

    override fun onRestoreViewState(view: View, savedViewState: Bundle) {
        super.onRestoreViewState(view, savedViewState)
        // Args written in onSaveViewState are read back here, and playback is restarted only if it
        // was not stopped when the state was saved.
        resumeChildMapView()
        isStopped = args.getBoolean("KEY_IS_STOPPED")
        isCutMode = args.getBoolean("KEY_IS_CUT_MODE")
        updateActionIcons(isCutMode)
        setPlayingState(isStopped)
        restoreAppBarVisibility(savedViewState, view)
        isMapShown = savedViewState.getBoolean("KEY_MAP_IS_SHOWN", true)
        shouldShowMap = savedViewState.getBoolean("KEY_SHOULD_SHOW_MAP", true)
        updateMapBorder()
        if (isMapShown) {
            // Brings the presenter back to the timeline position so the map matches the restored
            // video time.
            presenter?.seekTo(binding.timelineView.currentTimeSec)
        }
        streamLink = args.getString("KEY_STREAM_LINK")
        if (!isStopped) {
            startPlayback()
        }
    }

    override fun onSaveViewState(view: View, outState: Bundle) {
        super.onSaveViewState(view, outState)
        outState.putBoolean("KEY_MAP_IS_SHOWN", isMapShown)
        outState.putBoolean("KEY_SHOULD_SHOW_MAP", shouldShowMap)
        outState.putBoolean("KEY_APP_BAR_VISIBLE", binding.appBar.visibility == View.VISIBLE)
        // Saved from playbackState and not from isStopped, so a LOADING or RUNNING state is saved
        // as "not stopped" and restarts on restore.
        args.putBoolean("KEY_IS_STOPPED", playbackState == PlaybackState.STOPPED)
        args.putBoolean("KEY_IS_CUT_MODE", isCutMode)
        // The Bundle constructor reads this as its start time, so a recreated controller resumes
        // where the timeline was.
        args.putLong("KEY_TIME_TO_START", binding.timelineView.currentTimeSec)
    }

    /**
     * Updates without camera state are ignored; in both branches this.unit is non-null afterwards,
     * so the marker is always built from the merged model and the map moves to it.
     */
    override fun updateUnit(unit: UnitModel) {
        val cameraState = unit.cameraState ?: return
        if (this.unit == null) {
            this.unit = unit
        } else {
            this.unit?.mergeCameraState(cameraState)
        }
        mapController?.createMarker(this.unit!!, true)?.let {
            it.isLabelVisible = true
            mapController?.addMarker(it)
            mapController?.moveToMarker(it, true)
        }
    }

    /**
     * The presenter comes from the app component and not from a constructor.
     */
    override fun createPresenter(): UnitVideoPresenter = getAppComponent().archivePresenter()

    override fun showSavingMessage() {
        (activity as MainActivity).showMessage(
            resources?.getString(R.string.the_files_are_being_saved).orEmpty()
        )
    }

    /**
     * Installs a listener so the next range the user picks on the timeline is sent to the
     * presenter with the chosen tag; the timeline is paused and cut mode is left.
     */
    override fun onVideoTagSelected(tag: String) {
        if (view == null) return
        binding.timelineView.setOnTimeSelectedListener { from, to, eventTime ->
            presenter.selectTime(unitId, channelId, tag, from, to, eventTime)
        }
        binding.timelineView.pause()
        isCutMode = false
        updateActionIcons(false)
    }

    override fun showSaveError() {
        (activity as MainActivity).showErrorMessage(
            resources?.getString(R.string.could_not_save_playback).orEmpty()
        )
    }

    /**
     * Only acts while a view exists, because resumeChildMapView reads the map container from
     * binding.
     */
    override fun refreshMapRouter() {
        if (view != null) {
            resumeChildMapView()
        }
    }

    /**
     * Turns the map into a passive mini view that follows the unit without controls or padding;
     * the timeline is loaded only when a view exists.
     */
    override fun onMapReady() {
        mapController?.run {
            setControlsEnabled(false)
            setControlsVisible(false)
            setMapPadding(0, 0, 0, 0)
            setFollowingEnabled(true)
        }
        wasDetached = true
        if (view == null) {
            return
        }
        if (isMapShown) {
            val position = binding.timelineView.currentTimeSec
            presenter?.seekTo(position)
        }
        presenter.loadTimeline(unitId)
    }

    /**
     * Before leaving, switches back to a fixed orientation and shows the system bars again; view!!
     * requires the view to still exist.
     */
    override fun handleBack(): Boolean {
        activity?.also {
            it.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR
            it.window?.let { window ->
                WindowCompat.setDecorFitsSystemWindows(window, true)
                WindowInsetsControllerCompat(window, view!!).show(WindowInsetsCompat.Type.systemBars())
            }
        }
        return super.handleBack()
    }

    /**
     * Injection happens here, before any play action can call loadStreamLink; the sensor
     * orientation lets the screen rotate while this controller is attached.
     */
    override fun onAttach(view: View) {
        super.onAttach(view)
        appComponent.inject(this)
        // The resource flag picks both the timeline layout and which system-bar hiding variant is
        // used.
        val landscape = resources?.getBoolean(R.bool.is_landscape) == true
        binding.timelineView.setLandscape(landscape)
        if (landscape) {
            ViewUtils.hideSystemBarsLandscape(this)
        } else {
            ViewUtils.hideSystemBars(this)
        }
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
    }

    /**
     * Moves the map and its touch overlay together over 300 ms with a linear interpolator;
     * extraOffsetY is applied only while system bars are shown.
     */
    private fun animateMapTo(
        view: View,
        clampedX: Float,
        clampedY: Float,
        extraOffsetY: Int
    ) {
        val extraMargin = if (showSystemBars) (extraOffsetY).toFloat() else 0f
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(
            ObjectAnimator.ofFloat(
                binding.mapContainer,
                "translationX",
                binding.mapContainer.x,
                clampedX
            ),
            ObjectAnimator.ofFloat(
                binding.mapContainer,
                "translationY",
                binding.mapContainer.y,
                clampedY + extraMargin
            ),
            ObjectAnimator.ofFloat(
                binding.mapContainerClicker,
                "translationX",
                binding.mapContainerClicker.x,
                clampedX
            ),
            ObjectAnimator.ofFloat(
                binding.mapContainerClicker,
                "translationY",
                binding.mapContainerClicker.y,
                clampedY + extraMargin
            )
        )
        animatorSet.interpolator = LinearInterpolator()
        animatorSet.setDuration(300)
        animatorSet.start()
    }

    /**
     * Does nothing without a view. Otherwise it sets LOADING, shows progress and subscribes to the
     * link request; a Left result reports an error and stops, while a Right result is played
     * unless playback was stopped meanwhile.
     */
    private fun loadStreamLink(
        start: Long,
        unitId: Long,
        channel: Int,
        onError: (String) -> Unit,
        onStart: () -> Unit
    ) {
        if (view == null) {
            return
        }
        requestedChannel = channel
        playbackState = PlaybackState.LOADING
        binding.progress.visibility = View.VISIBLE
        getStreamLinkFromDevice.getLink(start, unitId, channel).subscribe { result ->
            result.fold(ifLeft = {
                activity?.run {
                    onError(getString(R.string.live_stream_is_not_available))
                }
                stopPlayback()
            }, ifRight = { link ->
                if (playbackState != PlaybackState.STOPPED) {
                    streamLink = link
                    binding.videoView.let { videoView ->
                        videoView.setVideoURI(Uri.parse(streamLink))
                        videoView.setOnPreparedListener {
                            linkRetried = false
                            ViewUtils.adjustVideoSize(videoView, it)
                            videoView.start()
                            binding.progress.visibility = View.GONE
                            playbackState = PlaybackState.RUNNING
                            onStart()
                        }
                        // On a playback error, request a fresh link from the current position, once
                        // until a link plays; a fresh link that fails too is reported.
                        videoView.setOnErrorListener { _, _, _ ->
                            stopPlayback()
                            linkRetried = !linkRetried
                            if (linkRetried) loadStreamLink(binding.timelineView.currentTimeSec, unitId, channel, onError, onStart)
                            else activity?.run { onError(getString(R.string.live_stream_is_not_available)) }
                            true
                        }
                    }
                }
            })
        }
    }

    /**
     * The map window side is a third of the screen width in landscape and a third of the height in
     * portrait; in portrait on a 1080x2340 screen that is 780, and if dpToPx(8) gives 24, x = 1080
     * - 24 - 24 - 780 = 252.
     */
    private fun setupMapContainers(view: View) {
        val displayMetrics = Resources.getSystem().displayMetrics
        val windowSide = if (resources!!.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            displayMetrics.widthPixels / 3
        } else {
            displayMetrics.heightPixels / 3
        }
        listOf(
            binding.mapContainer,
            binding.mapContainerClicker
        ).forEach {
            it.x =
                displayMetrics.widthPixels - ViewUtils.dpToPx(MARGIN_DP.toFloat()) - ViewUtils.dpToPx(MARGIN_DP.toFloat()) - windowSide.toFloat()
            it.y =
                if (showSystemBars) ViewUtils.getDimension(activity!!, R.dimen.footer_size) else 0f
            // Both views are given the clicker's layout params with only the width changed, so
            // they share the same square-side width.
            it.layoutParams = binding.mapContainerClicker.layoutParams.apply {
                width = windowSide
            }
            it.clipToOutline = true
        }
        // The clicker overlay sits over the map and receives all touches, so the map can be
        // dragged and does not pan.
        binding.mapContainerClicker.setOnTouchListener { touchView, event ->
            onMapTouch(view, touchView, event)
        }
        ViewUtils.show(binding.mapContainer)
        // setPopsLastView(false) keeps the root map controller in place; the root is created only
        // once, and after recreation it is rebound and found again by its tag.
        val childRouter = getChildRouter(binding.mapContainer).setPopsLastView(false)
        if (!childRouter.hasRootController()) {
            childRouter.setRoot(
                RouterTransaction.with(BaseMapController(false))
                    .tag("UnitMapController")
            )
        }
        childRouter.rebindIfNeeded()
        val mapController =
            childRouter.getControllerWithTag("UnitMapController") as BaseMapController
        mapController.setControlsVisible(true)
        mapController.setReadyListener(null)
        mapController.setClickListener(null)
        // Registers this controller as the map's refresh listener and clears the map's ready and
        // click listeners.
        mapController.setRefreshListener(this)
        this.mapController = mapController
        binding.mapButton.setOnClickListener(this::onMapButtonClick)
        binding.mapIcon.setOnClickListener(this::onMapIconClick)
    }

    /**
     * Drags the map within mapBorder. Y is kept between minY plus the app bar height and maxY
     * minus an 8dp margin (used only while bars are shown); for example, with minY 0, an app bar
     * of 150 and a target of 40, Y becomes 150. X is kept between 0 and maxX. Returns true for
     * every event so the overlay receives the whole gesture.
     */
    private fun onMapTouch(rootView: View, view: View, motionEvent: MotionEvent): Boolean {
        val marginLayoutParams = binding.mapBorder.layoutParams as ViewGroup.MarginLayoutParams
        val minY: Float = binding.mapBorder.y - marginLayoutParams.topMargin
        val maxY =
            binding.mapBorder.y + binding.mapBorder.measuredHeight -
                    marginLayoutParams.bottomMargin - view.measuredHeight
        val maxX: Float = binding.mapBorder.width.toFloat() - view.width
        val appBarHeight = binding.appBar.height
        var targetX: Float
        var targetY: Float
        when (motionEvent.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                dragOffsetX = view.x - motionEvent.rawX
                dragOffsetY = view.y - motionEvent.rawY
                dragSequence = 0
                isDragging = true
            }

            MotionEvent.ACTION_MOVE -> {
                targetY = motionEvent.rawY + dragOffsetY
                targetX = motionEvent.rawX + dragOffsetX
                val margin = if (showSystemBars) ViewUtils.dpToPx(MARGIN_DP.toFloat()) else 0
                targetY =  when {
                    targetY < minY + appBarHeight -> minY + appBarHeight
                    targetY > maxY - margin -> maxY - margin
                    else -> targetY
                }
                targetX = when {
                    targetX < 0f -> 0f
                    targetX > maxX -> maxX
                    else -> targetX
                }
                listOf<View>(binding.mapContainer, view)
                    .forEach {
                        it.translationY = targetY
                        it.translationX = targetX
                    }
            }

            // On release the center picks a corner; with a border width of 1080, no end margin and
            // a 300-wide view at x 500, the center is 650, which is at least 540, so the map snaps
            // right to maxX.
            MotionEvent.ACTION_UP -> {
                // Snap the map to the nearest corner
                val extraOffsetY: Int
                val centerX = view.x + view.width / 2
                val isRightHalf =
                    centerX >= (binding.mapBorder.width - marginLayoutParams.marginEnd) / 2
                val centerY = view.y + view.height / 2
                val isBottomHalf = centerY >= (binding.mapBorder.measuredHeight -
                        marginLayoutParams.bottomMargin + binding.appBar.measuredHeight) / 2

                when {
                    isRightHalf && isBottomHalf -> {
                        // Bottom corners move up by the margin and top corners move down by the
                        // app bar height, but animateMapTo adds this offset only while system bars
                        // are shown.
                        extraOffsetY = -ViewUtils.dpToPx(MARGIN_DP.toFloat())
                        targetX = maxX
                        targetY = maxY
                    }

                    isRightHalf && !isBottomHalf -> {
                        extraOffsetY = appBarHeight
                        targetX = maxX
                        targetY = minY
                    }

                    !isRightHalf && isBottomHalf -> {
                        extraOffsetY = -ViewUtils.dpToPx(MARGIN_DP.toFloat())
                        targetX = 0f
                        targetY = maxY
                    }

                    else -> {
                        extraOffsetY = appBarHeight
                        targetX = 0f
                        targetY = minY
                    }
                }
                animateMapTo(rootView, targetX, targetY, extraOffsetY)
                isDragging = false
            }
        }
        return true
    }

    /**
     * The map button always hides the map, while the icon toggles it based on whether the border
     * is visible; both record the choice in shouldShowMap.
     */
    private fun onMapButtonClick(view: View) {
        shouldShowMap = false
        setMapVisible(view.context, false)
    }

    private fun onMapIconClick(view: View) {
        if (binding.mapBorder?.visibility == View.VISIBLE) {
            shouldShowMap = false
            setMapVisible(view.context, false)
        } else {
            shouldShowMap = true
            setMapVisible(view.context, true)
        }
    }

    /**
     * Only handles the hidden case, with a white tint and the border hidden; the visible look
     * comes from the layout defaults or from setMapVisible.
     */
    private fun updateMapBorder() {
        if (!isMapShown) {
            binding.mapIcon.imageTintList =
                ContextCompat.getColorStateList(activity!!, R.color.white)
            ViewUtils.hide(binding.mapBorder)
        }
    }

    private fun setupToolbar() {
        binding.toolbar.title = cameraName
        binding.appBar.bringToFront()
        binding.toolbar.setNavigationOnClickListener(::onNavigationBack)
    }

    private fun onNavigationBack(view: View) {
        activity?.onBackPressed()
    }

    /**
     * App bar and footer are shown or hidden together, and they default to visible when no value
     * was saved.
     */
    private fun restoreAppBarVisibility(savedViewState: Bundle, view: View) {
        if (savedViewState.getBoolean("KEY_APP_BAR_VISIBLE", true)) {
            ViewUtils.show(binding.appBar)
            ViewUtils.show(binding.footer)
        } else {
            ViewUtils.hide(binding.appBar)
            ViewUtils.hide(binding.footer)
        }
    }

    /**
     * Step events keep the presenter and timelineStartTime on the playing position. Starting a
     * drag shows progress only while the video runs, and ending a drag fetches a new link from the
     * dropped time unless the user has stopped playback.
     */
    private fun setupListeners() {
        binding.saveIcon.setOnClickListener(::onSaveIconClick)
        binding.cutIcon.setOnClickListener(::onCutIconClick)
        binding.closeIcon.setOnClickListener(::onCloseIconClick)
        binding.pauseIcon.setOnClickListener(::onPauseIconClick)
        binding.playIcon.setOnClickListener(::onPlayIconClick)
        binding.timelineView.setOnPlaybackStepListener { time ->
            presenter?.seekTo(time)
            timelineStartTime = time
        }
        binding.timelineView.setOnStartDragListener {
            if (playbackState == PlaybackState.RUNNING) {
                binding.progress.visibility = View.VISIBLE
            }
        }
        binding.timelineView.setOnStopDragListener { time ->
            timelineStartTime = time
            if (!isStopped) {
                startPlayback()
            }
        }
        // When the timeline ends, the start is rewound to the timeline's beginning and everything
        // is set to stopped.
        binding.timelineView.setOnTimelineFinishListener {
            timelineStartTime = timelineDomain!!.startTime
            stopPlayback()
            setPlayingState(true)
            binding.timelineView.stop()
        }
        // Gesture exclusion rects exist only from API 29. The listener removes itself so the rect
        // is computed once, from the timeline's first laid-out position, across the full screen
        // width.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            binding.root.viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        binding.root.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        val viewGroup = activity?.findViewById<View>(android.R.id.content) as ViewGroup
                        // Keep system back gestures from interfering with the timeline
                        val top = ViewUtils.getTopOnScreen(binding.timelineView)
                        val screenWidth = ViewUtils.getScreenWidth()
                        val bottom =
                            ViewUtils.getTopOnScreen(binding.timelineView) + binding.timelineView.height
                        val rect = Rect(0, top, screenWidth, bottom)
                        viewGroup.systemGestureExclusionRects = listOf(rect)
                    }
                })
        }
    }

    /**
     * Opens the tag filter dialog in playback mode with fades; the chosen tag comes back through
     * onVideoTagSelected.
     */
    private fun onSaveIconClick(view: View) {
        router.pushController(
            RouterTransaction.with(TagFilterDialog(this, TagFilterDialog.Mode.MODE_PLAYBACK))
                .pushChangeHandler(FadeChangeHandler(false))
                .popChangeHandler(FadeChangeHandler(true))
        )
    }

    /**
     * Entering cut mode clears the timeline, stops video, hides the map without changing
     * shouldShowMap, swaps the action icons and forces the portrait timeline layout.
     */
    private fun onCutIconClick(view: View) {
        binding.timelineView.reset()
        stopPlayback()
        setPlayingState(true)
        isCutMode = true
        setMapVisible(view.context, !isCutMode)
        updateActionIcons(isCutMode)
        binding.timelineView.setLandscape(false)
    }

    /**
     * Leaving cut mode brings the map back only if the user had not hidden it, and the timeline
     * layout is set from the landscape resource again.
     */
    private fun onCloseIconClick(view: View) {
        binding.timelineView.pause()
        binding.timelineView.stop()
        isCutMode = false
        if (shouldShowMap) {
            setMapVisible(view.context, !isCutMode)
        }
        updateActionIcons(isCutMode)
        binding.timelineView
            .setLandscape(resources?.getBoolean(R.bool.is_landscape) == true)
    }

    /**
     * Pausing drops the stream entirely, so resuming fetches a new link from timelineStartTime.
     */
    private fun onPauseIconClick(view: View) {
        stopPlayback()
        setPlayingState(true)
        binding.timelineView.stop()
    }

    private fun onPlayIconClick(view: View) {
        setPlayingState(false)
        binding.pauseIcon.visibility = View.VISIBLE
        startPlayback()
    }

    /**
     * The timeline starts moving only in the prepared callback, so it never runs ahead of video
     * that has not loaded; a failure stops the video and the timeline, restores the play icon and
     * shows the message.
     */
    private fun startPlayback() {
        loadStreamLink(timelineStartTime, unitId, channelId, {
            stopPlayback()
            binding.timelineView.stop()
            setPlayingState(true)
            showMessage(it)
        }, {
            binding.timelineView.play()
        })
    }

    /**
     * The error listener is removed first so that stopping the VideoView cannot enter the retry
     * path, and STOPPED makes any pending link result be ignored.
     */
    private fun stopPlayback() {
        if (view == null) return
        binding.videoView.setOnErrorListener(null)
        binding.videoView.setVideoURI(null)
        binding.videoView.stopPlayback()
        binding.progress.visibility = View.GONE
        streamLink = null
        playbackState = PlaybackState.STOPPED
    }

    /**
     * In cut mode close and save are shown while map and cut are hidden; otherwise it is the
     * reverse.
     */
    private fun updateActionIcons(isCutMode: Boolean) {
        if (view == null) {
            return
        }
        binding.closeIcon.visibility = if (isCutMode) View.VISIBLE else View.GONE
        binding.saveIcon.visibility = if (isCutMode) View.VISIBLE else View.GONE
        binding.mapIcon.visibility = if (!isCutMode) View.VISIBLE else View.GONE
        binding.cutIcon.visibility = if (isCutMode) View.GONE else View.VISIBLE
    }

    /**
     * Fades the border over 150 ms, tints the icon by state, tells the presenter with this unit
     * and channel, and only then updates isMapShown.
     */
    private fun setMapVisible(context: Context, isVisible: Boolean) {
        if (view == null) {
            return
        }
        if (isVisible) {
            binding.mapIcon.imageTintList =
                ContextCompat.getColorStateList(context, R.color.alpha_white_54)
            binding.mapBorder?.let { ViewUtils.fadeIn(it, 150) }
        } else {
            binding.mapIcon.imageTintList =
                ContextCompat.getColorStateList(context, R.color.white)
            ViewUtils.fadeOut(binding.mapBorder, 150)
        }
        presenter.setMapVisibility(isVisible, unitId, channelId)
        isMapShown = isVisible
    }

    /**
     * true means stopped, which shows the play icon and hides pause.
     */
    private fun setPlayingState(isStopped: Boolean) {
        this.isStopped = isStopped
        binding.playIcon.visibility = if (isStopped) View.VISIBLE else View.GONE
        binding.pauseIcon.visibility = if (isStopped) View.GONE else View.VISIBLE
    }

    /**
     * Marks the top controller of the map's child router as visible when that controller is a
     * BaseMvpView.
     */
    private fun resumeChildMapView() {
        with(getChildRouter(binding.mapContainer)) {
            if (backstack.isNotEmpty()) {
                (backstack.last().controller as? BaseMvpView)?.setChildRouterVisible(true)
            }
        }
    }

    enum class PlaybackState {
        RUNNING,
        STOPPED,
        LOADING,
    }

    companion object {
        /**
         * Used in dp for the map's horizontal inset, the bottom drag margin and the bottom-corner
         * snap offset.
         */
        const val MARGIN_DP = 8
    }
}
