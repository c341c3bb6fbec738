/*
 * Plays one recorded video file full screen, with a timeline under it and a small draggable map
 * that shows the unit. The video view and the timeline are kept in step. The play and pause
 * buttons start or stop both, dragging the timeline seeks the video, and each playback step asks
 * the presenter for the unit again, so that showUnit can move its marker on an embedded map
 * controller. The starting progress and play state come from the constructor args. When the view
 * is restored, onSaveViewState has written the playback values back into args and the view flags
 * into the saved state. Tapping the video shows or hides the controls and moves the map so it
 * stays clear of them.
 */
package app.videofiles

import base.getAppComponent
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import base.BaseFragment
import app.videofiles.VideoFilesFullScreenBinding
import lh.UnitModel
import lh.VideoFilesModel
import utils.ViewUtils
import com.bluelinelabs.conductor.RouterTransaction
import com.fleetlogix.quantum.R
import com.jalberix.bravaro.domain.entities.TimelineSegmentDomain
import com.jalberix.bravaro.domain.entities.VideoTimelineDomain
import com.jalberix.bravaro.presentation.map.base.BaseMapController
import app.map2.RefreshListener
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class VideoFilesFullScreenController :
    BaseFragment<UnitVideoView, VideoUnitPresenter, VideoFilesFullScreenState>, UnitVideoView, RefreshListener {

    /**
     * Timeline progress handed to seekToTime when the player is ready; it comes from the
     * constructor, or from the timeline's progress saved into args.
     */
    private var currentProgress: Int = 0
    /**
     * Holds the first unit that arrives with a position; later units only update this object's
     * position, so the map keeps one unit object.
     */
    private var currentUnit: UnitModel? = null
    private lateinit var binding: VideoFilesFullScreenBinding
    private var mapController: BaseMapController? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Offset between the view's position and the raw touch point at ACTION_DOWN, so the map keeps
     * its place under the finger instead of jumping to it.
     */
    private var dragOffsetX = 0f
    private var dragOffsetY = 0f
    /**
     * True while the app bar, footer and timeline are shown; drag clamping, corner snapping and
     * the initial layout leave room for them only when this is true.
     */
    private var showControls = true
    /**
     * Mirrors the last updatePlayPauseIcons call; after a timeline drag, the timeline resumes only
     * when this is false, and the value is saved into args.
     */
    private var isStopped = false
    private var isDragging = false
    private var dragState = 0
    /**
     * Timeline time in seconds, from the last playback step or drag; it is saved as
     * KEY_TIME_TO_START and reset to the start time when the timeline finishes.
     */
    private var position: Long = 0
    /**
     * Base time for seekToTime after a restore; onSaveViewState stores the video start time here.
     */
    private var eventTime: Long? = null
    private var videoFilesModel: VideoFilesModel? = null
    /**
     * Whether playback starts by itself once the player is prepared on first open.
     */
    private var isPlaying: Boolean = true
    private var unitModel: UnitModel? = null
    /**
     * Map visibility; it is saved in the view state and applied by updateMapBorder.
     */
    private var showMap: Boolean = true

    constructor(
        videoFilesModel: VideoFilesModel,
        unitModel: UnitModel,
        showMap: Boolean,
        currentProgress: Int,
        isPlaying: Boolean,
    ) : super() {
        this.videoFilesModel = videoFilesModel
        this.unitModel = unitModel
        this.showMap = showMap
        this.currentProgress = currentProgress
        this.isPlaying = isPlaying

        // Every value is carried in args, so the Bundle constructor rebuilds the same screen.
        args.putBoolean("KEY_SHOW_MAP", showMap)
        args.putParcelable("KEY_VIDEO_FILE", videoFilesModel)
        args.putParcelable("KEY_UNIT", unitModel)
        args.putInt("KEY_OPEN_PROGRESS", currentProgress)
        args.putBoolean("KEY_IS_PLAYING", isPlaying)
    }

    /**
     * Reads the keys written by the other constructor; a missing key gives false, 0 or null.
     */
    constructor(args: Bundle) : super(args) {
        showMap = args.getBoolean("KEY_SHOW_MAP")
        videoFilesModel = args.getParcelable("KEY_VIDEO_FILE")
        unitModel = args.getParcelable("KEY_UNIT")
        currentProgress = args.getInt("KEY_OPEN_PROGRESS")
        isPlaying = args.getBoolean("KEY_IS_PLAYING")
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupDragListener(view: View) {
        // Touches land on the transparent clicker, which moves together with the map container, so
        // the map itself never receives them; returning true consumes every event.
        binding.mapContainerClicker.setOnTouchListener { view, event ->
            val margin = binding.mapBorder.layoutParams as ViewGroup.MarginLayoutParams
            // The drag bounds come from the map border's position and margins, measured again on
            // every event so that layout changes are picked up.
            val minY = binding.mapBorder.y - margin.topMargin
            val maxY = binding.mapBorder.y + binding.mapBorder.measuredHeight - margin.bottomMargin - view.measuredHeight
            val minX = 0f
            val maxX = binding.mapBorder.width.toFloat() - view.width
            val footerHeight = binding.footer.height
            val timelineViewHeight = binding.timelineView.height
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // Calculate drag offset when the touch starts
                    dragOffsetX = view.x - event.rawX
                    dragOffsetY = view.y - event.rawY
                    dragState = 0
                    isDragging = true
                }

                MotionEvent.ACTION_MOVE -> {
                    var newY = event.rawY + dragOffsetY
                    var newX = event.rawX + dragOffsetX

                    // Clamp X and Y values within bounds
                    val topMargin = if (showControls) ViewUtils.dpToPx(DEFAULT_MARGIN.toFloat()) + footerHeight else 0
                    val bottomMargin = if (showControls) footerHeight + timelineViewHeight + ViewUtils.dpToPx(DEFAULT_MARGIN.toFloat()) else 0

                    newY = when {
                        newY < minY + topMargin -> minY + topMargin
                        newY > maxY - bottomMargin -> maxY - bottomMargin
                        else -> newY
                    }
                    newX = when {
                        newX < minX -> minX
                        newX > maxX -> maxX
                        else -> newX
                    }

                    // Move the view by updating translationX and translationY
                    listOf(binding.mapContainer, view).forEach {
                        it.apply {
                            translationY = newY
                            translationX = newX
                        }
                    }
                }

                MotionEvent.ACTION_UP -> {
                    // Determine which corner the view should snap to when released
                    val isRight = view.x + view.width / 2 >= (binding.mapBorder.width - margin.marginEnd) / 2
                    val isBottom = view.y + view.height / 2 >= (binding.mapBorder.measuredHeight - margin.bottomMargin) / 2

                    when {
                        // Bottom-right corner
                        isRight && isBottom -> animateContentTranslation(
                            view,
                            maxX,
                            maxY,
                            -footerHeight - timelineViewHeight - ViewUtils.dpToPx(DEFAULT_MARGIN.toFloat()),
                        )
                        // Top-right corner
                        isRight && !isBottom -> animateContentTranslation(view, maxX, minY, footerHeight + ViewUtils.dpToPx(DEFAULT_MARGIN.toFloat()))
                        // Bottom-left corner
                        !isRight && isBottom -> animateContentTranslation(
                            view,
                            minX,
                            maxY,
                            -footerHeight - timelineViewHeight - ViewUtils.dpToPx(DEFAULT_MARGIN.toFloat()),
                        )
                        // Top-left corner (default)
                        else -> animateContentTranslation(view, minX, minY, footerHeight + ViewUtils.dpToPx(DEFAULT_MARGIN.toFloat()))
                    }
                    isDragging = false
                }
            }
            true
        }
    }

    /**
     * Loads the file's URL; once it is prepared, the video is sized to the player before
     * onPrepared runs, and only then is the loading state cleared.
     */
    private fun preparePlayer(onPrepared: (MediaPlayer) -> Unit) {
        view ?: return
        with(binding.videoView) {
            setVideoURI(Uri.parse(videoFilesModel!!.url()))
            setOnPreparedListener { mediaPlayer ->
                ViewUtils.adjustVideoSize(this, mediaPlayer)
                onPrepared(mediaPlayer)
                setLoadingState(loading = false)
            }
            setOnErrorListener { _, _, _ ->
                setLoadingState(loading = false)
                showMessage(context.getString(R.string.live_stream_is_not_available))
                // Returning true marks the error as handled, so VideoView shows no dialog of its
                // own.
                true
            }
        }
    }

    private fun setupTimeline() {
        binding.pauseIcon.setOnClickListener {
            updatePlayPauseIcons(paused = true)
            pauseVideo()
        }
        binding.playIcon.setOnClickListener {
            updatePlayPauseIcons(paused = false)
            playVideo()
        }

        binding.timelineView.setOnStopDragListener {
            // The timeline works in seconds and VideoView in milliseconds. For example, with a
            // start of 1000 and a drag to 1045, seekTo gets 45 × 1000 = 45000.
            position = it
            binding.videoView.seekTo((position - videoFilesModel!!.startTime()).toInt() * 1000)
            // Only the timeline is resumed here; the video keeps its own play state.
            if (!isStopped) binding.timelineView.play()
        }

        binding.timelineView.setOnPlaybackStepListener {
            // The unit is shown at each step, and the step is kept as position so it can be saved.
            presenter?.openUnitById(unitModel!!.id)

            position = it
        }

        binding.timelineView.setOnTimelineFinishListener {
            // At the end, the position goes back to the start, the video pauses on its first
            // frame, and the play icon is shown.
            position = videoFilesModel!!.startTime()
            pauseVideo()
            binding.videoView.seekTo(1)
            updatePlayPauseIcons(paused = true)
        }

        // Debounce grip move.
        @Suppress("MagicNumber")
        binding.timelineView.setDebounceFactor(100L)

        // The timeline runs from the file's start to start plus duration, as one segment with the
        // playhead at the start, shown in the unit's time zone.
        binding.timelineView.setData(
            VideoTimelineDomain(
                videoFilesModel!!.startTime(),
                videoFilesModel!!.startTime(),
                videoFilesModel!!.startTime() + videoFilesModel!!.duration(),
                listOf(
                    TimelineSegmentDomain(
                        videoFilesModel!!.startTime(),
                        videoFilesModel!!.startTime() + videoFilesModel!!.duration(),
                    ),
                ),
            ).apply { timeZone = unitModel!!.timeZone() },
        )
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupClickListeners(view: View) {
        binding.mapCloseButton.setOnClickListener {
            setMapVisible(it.context, visible = false)
        }

        binding.mapToggleButton.setOnClickListener {
            // The map border's current visibility decides which way the button toggles.
            if (binding.mapBorder.visibility == VISIBLE) {
                setMapVisible(it.context, visible = false)
            } else {
                setMapVisible(it.context, visible = true)
            }
        }
    }

    private fun setupViews(view: View) {
        layoutMapContainers(view)
        setupDragListener(view)

        // The map controller is attached 300 ms later; onDestroyView removes this callback if the
        // view goes away first.
        handler.postDelayed({
            attachMapController(binding.mapContainer)
        }, 300)
        setupClickListeners(view)
    }

    /**
     * Shows the button for the opposite action: play when paused, pause when playing.
     */
    private fun updatePlayPauseIcons(paused: Boolean) {
        if (paused) {
            ViewUtils.hide(binding.pauseIcon)
            ViewUtils.show(binding.playIcon)
        } else {
            ViewUtils.show(binding.pauseIcon)
            ViewUtils.hide(binding.playIcon)
        }
        isStopped = paused
    }

    private fun releaseVideo() {
        view ?: return

        updatePlayPauseIcons(paused = true)

        // Teardown: the error listener is removed, the URI is cleared and playback stops; the
        // icons are set to paused, so isStopped becomes true.
        binding.videoView.setOnErrorListener(null)
        binding.videoView.setVideoURI(null)
        binding.videoView.stopPlayback()
        binding.progress.visibility = GONE
    }

    /**
     * Pauses the video and the timeline together so they do not drift apart.
     */
    private fun pauseVideo() {
        view ?: return

        binding.videoView.pause()
        binding.timelineView.pause()
    }

    private fun playVideo() {
        view ?: return

        binding.videoView.start()
        binding.timelineView.play()
    }

    private fun seekToTime(progress: Int, time: Long) {
        view ?: return

        // The timeline turns progress into a time in seconds, and the base time is subtracted to
        // get the offset into the file. For example, a time of 1030 with a base of 1000 seeks to
        // 30000 ms.
        val timeFromProgress = binding.timelineView.getTimeByProgress(progress)
        val seekPosition = (timeFromProgress - time).toInt() * 1000
        binding.videoView.seekTo(seekPosition)
    }

    private fun setMapVisible(context: Context, visible: Boolean) {
        view ?: return

        if (visible) {
            // A dimmed tint marks the map as shown and white marks it as hidden; the border fades
            // over 150 ms.
            binding.mapToggleButton.imageTintList =
                ContextCompat.getColorStateList(context, R.color.alpha_white_54)
            ViewUtils.fadeIn(binding.mapBorder, 150)
        } else {
            binding.mapToggleButton.imageTintList =
                ContextCompat.getColorStateList(context, R.color.white)
            ViewUtils.fadeOut(binding.mapBorder, 150)
        }

        showMap = visible
    }

    /**
     * Moves the map and its clicker to the same absolute y over 300 ms.
     */
    private fun animateContentY(y: Float) {
        view ?: return

        binding.mapContainer.animate().y(y).setDuration(300L).start()
        binding.mapContainerClicker.animate().y(y).setDuration(300L).start()
    }

    @SuppressLint("Recycle")
    private fun animateContentTranslation(view: View, x: Float, y: Float, offset: Int) {
        // The corner offset is added only while controls are shown; it is negative for the bottom
        // corners, so the map ends up above the footer and timeline.
        val updatedY = if (showControls) y + offset else y
        // Each animator starts from the view's current position and ends at the corner target, and
        // all four run together over 300 ms.
        val yAnimator = ObjectAnimator.ofFloat(binding.mapContainer, "translationY", binding.mapContainer.y, updatedY)
        val xAnimator = ObjectAnimator.ofFloat(binding.mapContainer, "translationX", binding.mapContainer.x, x)
        val clickerYAnimator = ObjectAnimator.ofFloat(binding.mapContainerClicker, "translationY", binding.mapContainerClicker.y, updatedY)
        val clickerXAnimator = ObjectAnimator.ofFloat(binding.mapContainerClicker, "translationX", binding.mapContainerClicker.x, x)

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(xAnimator, yAnimator, clickerXAnimator, clickerYAnimator)
        animatorSet.interpolator = LinearInterpolator()
        animatorSet.duration = 300L
        animatorSet.start()
    }

    private fun setupToolbar() {
        // The title uses the name of the unit's camera whose channel matches the file, or falls
        // back to the cam string followed by the channel number.
        val title = unitModel?.video()?.cameras()?.firstOrNull { it.channel() == videoFilesModel!!.channel() }?.name(activity!!)
            ?: "${binding.root.context.getString(R.string.cam)} ${videoFilesModel!!.channel()}"

        val locale = Locale.getDefault()
        val sdf = SimpleDateFormat("MMM dd, yyyy", locale)
        // The date is formatted in the unit's time zone when it has one, and in the default zone
        // otherwise.
        unitModel!!.timeZone()?.let { sdf.timeZone = it }

        val timeText = sdf.format(Date(videoFilesModel!!.startTime() * 1000)) // Convert seconds to milliseconds

        // Set the title text
        binding.toolbar.title = "$title, $timeText"

        binding.appBar.bringToFront()

        // Handle back button
        binding.toolbar.setNavigationOnClickListener {
            activity?.onBackPressed()
        }
    }

    private fun showControls() {
        view ?: return

        showControls = true

        ViewUtils.fadeIn(binding.appBar, 300L)
        ViewUtils.fadeIn(binding.footer, 300L)
        ViewUtils.fadeIn(binding.timelineView, 300L)

        val margin = binding.mapBorder.layoutParams as ViewGroup.MarginLayoutParams

        // The map counts as at the bottom when its centre is below half of the border's height
        // minus the bottom margin.
        val isBottom = binding.mapContainer.y + binding.mapContainer.height / 2 >= (binding.mapBorder.measuredHeight - margin.bottomMargin) / 2

        if (isBottom) {
            // Places the map above the footer, timeline and margin. For example, with a root of
            // 2000, a footer of 56, a map of 600, a timeline of 120 and a margin of 16, y = 1208.
            animateContentY(
                y = binding.root.height - binding.footer.height
                    .toFloat() - binding.mapContainer.height - binding.timelineView.height - ViewUtils.dpToPx(DEFAULT_MARGIN.toFloat()),
            )
        } else {
            animateContentY(y = binding.footer.height.toFloat() + ViewUtils.dpToPx(DEFAULT_MARGIN.toFloat()))
        }
    }

    private fun hideControls() {
        view ?: return

        showControls = false

        ViewUtils.fadeOut(binding.appBar, 300L)
        ViewUtils.fadeOut(binding.footer, 300L)
        ViewUtils.fadeOut(binding.timelineView, 300L)

        val margin = binding.mapBorder.layoutParams as ViewGroup.MarginLayoutParams

        val isBottom = binding.mapContainer.y + binding.mapContainer.height / 2 >= (binding.mapBorder.measuredHeight - margin.bottomMargin) / 2

        if (isBottom) {
            // With controls hidden, the map sits against the bottom edge or at the very top.
            animateContentY(y = binding.root.height.toFloat() - binding.mapContainer.height)
        } else {
            animateContentY(y = 0f)
        }
    }

    private fun setupVideoClick() {
        binding.videoView.setOnClickListener {
            // Taps are ignored while controlsLocked is set; otherwise the app bar's visibility
            // decides whether the controls hide or show.
            if (controlsLocked) return@setOnClickListener
            if (binding.appBar.visibility == VISIBLE) hideControls() else showControls()
        }
    }

    private fun updateMapBorder() {
        // Acts only when the map is hidden: the border is hidden at once, without a fade, and the
        // toggle tint is set to white.
        if (!showMap) {
            binding.mapToggleButton.imageTintList =
                ContextCompat.getColorStateList(activity!!, R.color.white)

            ViewUtils.hide(binding.mapBorder)
        }
    }

    private fun setLoadingState(loading: Boolean) {
        view ?: return

        // While loading, the spinner is shown and the timeline and footer are hidden; otherwise
        // the reverse.
        binding.progress.visibility = if (loading) VISIBLE else GONE

        if (!loading) {
            ViewUtils.show(binding.timelineView)
        } else {
            ViewUtils.hide(binding.timelineView)
        }

        binding.footer.visibility = if (loading) GONE else VISIBLE
    }

    /**
     * Attach Map to this screen. it is used to set map.
     * @param container Container which to place map to
     */
    private fun attachMapController(container: ViewGroup) {
        ViewUtils.show(container)
        // The map lives in a child router inside the container; setPopsLastView(false) keeps back
        // presses from popping the map, which is the router's only controller.
        val router = getChildRouter(container).setPopsLastView(false)
        val tag = "UnitMapControllerFiles"
        router.setRoot(
            RouterTransaction
                .with(BaseMapController(false))
                .tag(tag),
        )
        val mapController: BaseMapController = router.getControllerWithTag(tag) as BaseMapController

        with(mapController) {
            // The map runs embedded, without result or ready listeners; this screen gets its
            // refresh callbacks, onMapReady among them.
            setEmbeddedMode(true)
            setResultListener(null)
            setReadyListener(null)
            setRefreshListener(this@VideoFilesFullScreenController)
        }

        this.mapController = mapController

        // Following is switched on 500 ms after attaching; the callback goes through the field, so
        // it does nothing if mapController is null by then.
        handler.postDelayed({
            this.mapController?.setFollowingEnabled(true)
        }, 500)
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        // Drops the pending map attach and follow callbacks before the video is released.
        handler.removeCallbacksAndMessages(null)

        releaseVideo()
    }

    override fun onRestoreViewState(view: View, savedViewState: Bundle) {
        Log.i("VideoFilesFullScreen", "VideoFilesFullScreenController.onRestoreViewState: ")
        super.onRestoreViewState(view, savedViewState)
        // The map flag comes from the saved view state, and the playback values come from the args
        // filled by onSaveViewState.
        showMap = savedViewState.getBoolean("KEY_SHOW_MAP", true)
        updateMapBorder()

        isStopped = args.getBoolean("KEY_IS_STOPPED")
        position = args.getLong("KEY_TIME_TO_START")
        eventTime = args.getLong("KEY_EVENT_TIME")
        currentProgress = args.getInt("KEY_CURRENT_PROGRESS")

        restoreControlsVisibility(savedViewState, view)
        setLoadingState(loading = true)

        updatePlayPauseIcons(paused = isStopped)

        // Both branches prepare the player and seek to the saved progress; only the playing case
        // starts playback.
        if (!isStopped) {
            preparePlayer {
                seekToTime(currentProgress, eventTime ?: 0L)
                startPlayback()
            }
        } else if (isStopped) {
            preparePlayer {
                seekToTime(currentProgress, eventTime ?: 0L)
            }
        }
    }

    override fun onSaveViewState(view: View, outState: Bundle) {
        super.onSaveViewState(view, outState)

        // View flags go into outState, while the playback values go into args, next to the
        // constructor args.
        outState.putBoolean("KEY_SHOW_MAP", showMap)

        val isVisibleControls: Boolean = binding.appBar.visibility == VISIBLE

        outState.putBoolean("KEY_APP_BAR_VISIBLE", isVisibleControls)

        args.putBoolean("KEY_IS_STOPPED", isStopped)
        args.putLong("KEY_TIME_TO_START", position)
        args.putLong("KEY_EVENT_TIME", videoFilesModel!!.startTime())
        args.putInt("KEY_CURRENT_PROGRESS", binding.timelineView.currentProgress)
    }

    override fun showUnit(unitModel: UnitModel) {
        // Units without a position are ignored; each call adds a selected marker for the kept unit
        // and moves the map to it.
        if (unitModel.position() == null) return

        if (currentUnit == null) {
            currentUnit = unitModel
        } else {
            currentUnit?.updatePosition(unitModel.position())
        }

        mapController?.let { controller ->
            with(controller) {
                createMarker(currentUnit!!, true)?.let { marker ->
                    marker.isSelected = true
                    addMarker(marker)
                    moveToMarker(marker, true)
                }
            }
        }
    }

    override fun onMapReady() {
        // The embedded map hides its own controls and zoom, uses no padding and follows the unit.
        mapController?.run {
            setControlsVisible(false)
            setZoomControlsVisible(false)
            setMapPadding(0, 0, 0, 0)
            setFollowingEnabled(true)
        }
    }

    override fun createPresenter(): VideoUnitPresenter {
        return getAppComponent().videoPlaybackPresenter()
    }

    override fun createViewState(): VideoFilesFullScreenState = VideoFilesFullScreenState()

    override fun handleBack(): Boolean {
        // Stops sensor rotation and shows the system bars again before the normal back handling.
        activity?.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR)

        ViewUtils.showSystemBars(this)

        return super.handleBack()
    }

    private fun layoutMapContainers(view: View) {
        val screenWidth = Resources.getSystem().displayMetrics.widthPixels
        val screenHeight = Resources.getSystem().displayMetrics.heightPixels
        val isPortrait = resources!!.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE

        // The map is a third of the screen height in portrait and a third of the width in
        // landscape. For example, a 1080 × 2340 portrait screen gives 780 px.
        val mapSizePx = if (isPortrait) screenHeight / 3 else screenWidth / 3

        listOf(binding.mapContainer, binding.mapContainerClicker).forEach { map ->
            val footer = if (showControls) ViewUtils.getDimension(activity!!, R.dimen.footer_size) else 0f

            // Starts the map at the right edge, inset by two 8 dp margins; it sits below the
            // footer size when controls are shown.
            map.x = screenWidth - ViewUtils.dpToPx(DEFAULT_MARGIN.toFloat()) - ViewUtils.dpToPx(DEFAULT_MARGIN.toFloat())
                .toFloat() - mapSizePx
            map.y = footer

            // Both views get the clicker's layout params with the new width, so the map and its
            // clicker stay the same width.
            val layoutParams = binding.mapContainerClicker.layoutParams
            layoutParams.width = mapSizePx

            map.layoutParams = layoutParams
            map.clipToOutline = true // rounded corners for children
        }
    }

    override fun onViewCreated(view: View) {
        setupViews(view)

        // The file opens at the position the multi-camera view was at: playing on if it was
        // playing there, paused otherwise.
        setLoadingState(loading = true)
        updatePlayPauseIcons(paused = !isPlaying)
        preparePlayer {
            // The video's start time is the base here, so the progress becomes an offset into this
            // file.
            seekToTime(currentProgress, videoFilesModel!!.startTime())
            if (isPlaying) startPlayback()
        }
    }

    private fun restoreControlsVisibility(savedViewState: Bundle, view: View) {
        // If the key is missing, the controls are shown; the app bar, footer and timeline always
        // share one visibility.
        val isVisibleAppBar = savedViewState.getBoolean("KEY_APP_BAR_VISIBLE", true)

        binding.appBar.visibility = if (isVisibleAppBar) VISIBLE else GONE
        binding.footer.visibility = if (isVisibleAppBar) VISIBLE else GONE
        binding.timelineView.visibility = if (isVisibleAppBar) VISIBLE else GONE
    }

    private var controlsLocked = false

    private fun startPlayback() {
        view ?: return

        binding.videoView.start()
        binding.timelineView.play()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        // The binding is created first, because every setup step below reads it.
        binding = VideoFilesFullScreenBinding.inflate(inflater, container, false)
        setupTimeline()
        setupVideoClick()
        updateMapBorder()
        setupToolbar()
        return binding.root
    }

    override fun onAttach(view: View) {
        super.onAttach(view)

        // The landscape flag comes from a resource, and it sets both the timeline layout and the
        // way system bars are hidden.
        val isLandscape = resources?.getBoolean(R.bool.is_landscape) == true

        binding.timelineView.setLandscape(isLandscape)

        if (isLandscape) ViewUtils.hideSystemBarsLandscape(this) else ViewUtils.hideSystemBars(this)

        // Allows sensor rotation while this screen is shown; handleBack sets it back to no-sensor.
        activity?.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR)
    }

    companion object {
        /**
         * Margin in dp, turned into pixels with ViewUtils.dpToPx wherever it is used.
         */
        const val DEFAULT_MARGIN = 8
    }
}
