/*
 * Plays one unit channel's live camera stream full screen, with a small map of the unit over it
 * that the user can drag. Both constructors fill the same argument keys, so a controller rebuilt
 * from its Bundle gets the same link, name, unit, channel and map flag. onCreateView starts
 * playback on a fresh view, and onRestoreViewState sizes the mini map, attaches the map controller
 * after a delay and restarts playback unless it was paused. A main-thread handler hides the
 * toolbar and footer 3.5 seconds after they are shown, and each show or hide also moves the mini
 * map to clear the footer. On back, the target controller learns whether the stream was stopped.
 */
package app.streams

import base.getAppComponent
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import base.BaseFragment
import app.databinding.StreamBinding
import app.map2.MapController
import app.map2.RefreshListener
import lh.UnitModel
import utils.ViewUtils
import com.bluelinelabs.conductor.RouterTransaction

/**
 * Serves as the view for StreamPresenter and is registered on the embedded MapController as its
 * refresh listener, so map and presenter callbacks arrive here.
 */
class StreamFragment : BaseFragment<StreamView, StreamPresenter, StreamViewState>, StreamView, RefreshListener {

    private lateinit var binding: StreamBinding
    /**
     * Stays null until an update with a position arrives. After that, later updates only copy
     * their position into this same object.
     */
    private var unitModel: UnitModel? = null
    /**
     * A null or blank link makes startStream request the stream by unit and channel instead.
     * onDestroyView replaces it with the stream view's own link.
     */
    private var streamLink: String? = ""
    private var cameraName: String? = ""
    private var unitId: Long? = 0L
    private var channelId: Int? = 0
    private var showMap = true
    private var isStopped = false
    private var isLocked = false
    private var mapController : MapController? = null

    /**
     * Bound to the main looper, so every delayed hide and map attach runs on the UI thread.
     * onDestroyView clears all of its pending work.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var controlsVisible = true
    /**
     * While true, the hide timeout leaves the controls visible so the mini map does not jump
     * during a drag.
     */
    private var isDragging = false
    /**
     * Gap between the view's position and the finger's raw screen position at ACTION_DOWN, so the
     * map keeps its grip point instead of snapping to the finger.
     */
    private var dragOffsetX = 0f
    private var dragOffsetY = 0f
    private var pointerId = 0
    private var isLeaving = false
    /**
     * A single shared instance, so removeCallbacks in the stream click can cancel a pending hide.
     */
    private val hideControlsRunnable = Runnable {
        onHideControlsTimeout()
    }

    constructor(
        streamLink: String?,
        unitId: Long,
        channelId: Int,
        cameraName: String,
        showMap: Boolean,
        listener: StreamStateListener
    ) : super() {
        // The listener must be a LiveStreamFragment or this cast throws. It is kept as the target
        // controller so handleBack can still reach it after recreation.
        setTargetController(listener as LiveStreamFragment)
        this.streamLink = streamLink
        // Every value is written to the arguments as well, so the Bundle constructor can rebuild
        // the same state.
        getArgs().putString(KEY_STREAM_LINK, streamLink)
        this.cameraName = cameraName
        getArgs().putString(KEY_CAMERA_NAME, cameraName)
        this.unitId = unitId
        getArgs().putLong(KEY_UNIT_ID, unitId)
        this.channelId = channelId
        getArgs().putInt(KEY_CHANNEL_ID, channelId)
        this.showMap = showMap
        getArgs().putBoolean(KEY_SHOW_MAP, showMap)
    }

    /**
     * KEY_IS_STOPPED exists only after onSaveViewState has written it. Until then getBoolean gives
     * false, so a new controller starts playing.
     */
    constructor(args: Bundle) : super(args) {
        cameraName = args.getString(KEY_CAMERA_NAME)
        streamLink = args.getString(KEY_STREAM_LINK)
        unitId = args.getLong(KEY_UNIT_ID)
        channelId = args.getInt(KEY_CHANNEL_ID)
        showMap = args.getBoolean(KEY_SHOW_MAP)
        isStopped = args.getBoolean(KEY_IS_STOPPED)
    }

    public interface StreamStateListener {
        fun onStreamStateChanged(isStopped: Boolean, channelId: Int)
    }

    companion object {
        /**
         * Gap in dp kept between the mini map and the footer and screen edges. It is converted to
         * pixels at each use.
         */
        private const val MARGIN_DP = 8
        private const val KEY_STREAM_LINK = "KEY_STREAM_LINK"
        private const val KEY_CAMERA_NAME = "KEY_CAMERA_NAME"
        private const val KEY_UNIT_ID = "KEY_UNIT_ID"
        private const val KEY_CHANNEL_ID = "KEY_CHANNEL_ID"
        private const val KEY_SHOW_MAP = "KEY_SHOW_MAP"
        private const val KEY_IS_STOPPED = "KEY_IS_STOPPED"
        private const val KEY_CONTROLS_VISIBLE = "KEY_CONTROLS_VISIBLE"
    }

    /**
     * The mini map goes to the bottom or top edge depending on which half its centre is in.
     * Example: border height 1000 with no bottom margin gives a threshold of 500, and a map at y
     * 600 with height 300 has its centre at 750, so it slides to root height minus map height.
     */
    private fun hideControls() {
        if (getView() == null) return
        controlsVisible = false

        ViewUtils.fadeOut(binding.appBar, 300L)
        ViewUtils.fadeOut(binding.footer, 300L)

        // Assumes the border's layout params are MarginLayoutParams, otherwise the cast throws.
        val lpMapBorder = binding.mapBorder.layoutParams as ViewGroup.MarginLayoutParams

        if (binding.mapContainer.y + binding.mapContainer.height / 2 >= (binding.mapBorder.measuredHeight - lpMapBorder.bottomMargin) / 2) {
            binding.mapContainer.animate()
                .y(binding.root.height.toFloat() - binding.mapContainer.height)
                .setDuration(300L)
                .start()

            // The clicker lies over the map and takes its touches, so it must move with the map or
            // drags would start from the wrong place.
            binding.mapContainerClicker.animate()
                .y(binding.root.height.toFloat() - binding.mapContainer.height)
                .setDuration(300L)
                .start()
        } else {
            binding.mapContainer.animate()
                .y(0f)
                .setDuration(300L)
                .start()

            binding.mapContainerClicker.animate()
                .y(0f)
                .setDuration(300L)
                .start()
        }
    }

    /**
     * Marks the stream as playing and queues the auto-hide before playback begins. A failure
     * reported by either start call stops the view through reportError.
     */
    private fun startStream() {
        setStoppedState(false)
        scheduleHideControls()
        val stream = binding.fullScreenStreamView
        val link = streamLink
        // A stored link is played directly, otherwise the stream is requested by unit and channel
        if (!link.isNullOrBlank()) {
            stream.startByLink(
                link,
                unitId,
                channelId
            ) { errorMessage -> reportError(errorMessage) }
        } else {
            // Both constructors set unitId and channelId, so these !! do not throw on the shown
            // paths.
            stream.startByUnit(
                unitId!!,
                channelId!!
            ) { errorMessage -> reportError(errorMessage) }
        }
    }

    /**
     * Mirrors hideControls, but the targets leave room for the footer plus the margin. Example:
     * root 1920, footer 160, map 400 and a 16 px margin put a bottom-half map at y 1344.
     */
    private fun showControls() {
        if (getView() == null) return
        controlsVisible = true
        ViewUtils.fadeIn(binding.appBar, 300L)
        ViewUtils.fadeIn(binding.footer, 300L)

        val lpMapBorder = binding.mapBorder.layoutParams as ViewGroup.MarginLayoutParams

        if (binding.mapContainer.y + binding.mapContainer.height / 2 >= (binding.mapBorder.measuredHeight - lpMapBorder.bottomMargin) / 2) {
            binding.mapContainer.animate()
                .y(binding.root.height - binding.footer.height.toFloat() - binding.mapContainer.height - ViewUtils.dpToPx(MARGIN_DP.toFloat()))
                .setDuration(300L)
                .start()
            binding.mapContainerClicker.animate()
                .y(binding.root.height - binding.footer.height.toFloat() - binding.mapContainer.height - ViewUtils.dpToPx(MARGIN_DP.toFloat()))
                .setDuration(300L)
                .start()
        } else {
            binding.mapContainer.animate()
                .y(binding.footer.height.toFloat() + ViewUtils.dpToPx(MARGIN_DP.toFloat()))
                .setDuration(300L)
                .start()
            binding.mapContainerClicker.animate()
                .y(binding.footer.height.toFloat() + ViewUtils.dpToPx(MARGIN_DP.toFloat()))
                .setDuration(300L)
                .start()
        }
    }

    /**
     * Animates the map and its clicker from their current x and y to the target together. When the
     * controls are visible, footerHeight is added to the y target, and callers pass it negative
     * for bottom corners to lift the map. Example: bottomBound 1500 with -176 gives 1324.
     */
    private fun animateMapPosition(
        view: View,
        targetX: Float,
        targetY: Float,
        footerHeight: Int,
    ) {
        val marginTop: Float = if (controlsVisible) footerHeight.toFloat() else 0F

        val animatorSet = AnimatorSet()
        val animatorX = ObjectAnimator.ofFloat(binding.mapContainer, "translationX",
                binding.mapContainer.x, targetX)
        val animatorY = ObjectAnimator.ofFloat(
            binding.mapContainer,
            "translationY",
            binding.mapContainer.y,
            targetY + marginTop
        )
        val animatorMapBorderX = ObjectAnimator.ofFloat(binding.mapContainerClicker, "translationX",
            binding.mapContainerClicker.x, targetX)
        val animatorMapBorderY = ObjectAnimator.ofFloat(
            binding.mapContainerClicker,
            "translationY",
            binding.mapContainerClicker.y,
            targetY + marginTop
        )

        animatorSet.playTogether(animatorX, animatorY, animatorMapBorderX, animatorMapBorderY)
        animatorSet.interpolator = LinearInterpolator()
        animatorSet.duration = 300
        animatorSet.start()
    }

    /**
     * Each call posts the shared runnable again. onHideControlsTimeout rechecks visibility, lock
     * and drag state when the runnable fires.
     */
    private fun scheduleHideControls() {
        handler.postDelayed(hideControlsRunnable, 3500L)
    }

    /**
     * Keeps the two icons opposite to each other and records the flag that handleBack and the
     * saved state use.
     */
    private fun setStoppedState(stopped: Boolean) {
        if (stopped) {
            ViewUtils.hide(binding.pauseIcon)
            ViewUtils.show(binding.playIcon)
        } else {
            ViewUtils.show(binding.pauseIcon)
            ViewUtils.hide(binding.playIcon)
        }
        isStopped = stopped
    }

    /**
     * Stops the view before showing the message, so the play icon matches a stream that is really
     * halted.
     */
    private fun reportError(msg: String) {
        binding.fullScreenStreamView.stop()
        setStoppedState(true)
        showMessage(msg)
    }

    /**
     * Updates without a position are ignored. If the map controller is not attached yet, the model
     * is still stored, but no marker is made until a later update.
     */
    override fun onUnitUpdated(unitModel: UnitModel) {
        unitModel.position ?: return

        if (this.unitModel == null)
            this.unitModel = unitModel
        else
            this.unitModel!!.position = unitModel.position
        // The new marker is selected and the camera moves to it, so the mini map follows the unit.
        mapController?.createMarker(this.unitModel!!, true)?.also {
            it.isSelected = true
            mapController?.selectMarker(it)
            mapController?.moveToMarker(it, true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedViewState: Bundle?
    ): View {
        // Not attached to the container here, because the hosting router adds the returned view
        // itself.
        binding = StreamBinding.inflate(inflater, container, false)

        // The stopped flag comes from the arguments, so a stream the user paused stays paused. A
        // restored view starts it in onRestoreViewState.
        if(!isStopped && savedViewState == null) {
            startStream()
        }

        // Listeners are set on every inflate because each inflate creates new views.
        setupPlayClick()
        setupPauseClick()
        setupStreamClick()
        setupToolbar()

        return binding.root
    }

    /**
     * Unlike startStream, play always requests by unit and channel, and it handles errors inline
     * the same way reportError does.
     */
    private fun setupPlayClick() {
        binding.playIcon.setOnClickListener {
            setStoppedState(false)
            ViewUtils.show(binding.pauseIcon)
            val stream = binding.fullScreenStreamView
            stream.startByUnit(
                unitId!!,
                channelId!!
            ) { errorMessage ->
                stream.stop()
                setStoppedState(true)
                showMessage(errorMessage)
            }
        }
    }

    private fun setupPauseClick() {
        binding.pauseIcon.setOnClickListener {
            binding.fullScreenStreamView.stop()
            setStoppedState(true)
        }
    }

    /**
     * Any tap first cancels the pending hide. The app bar's visibility decides whether to hide or
     * show, and only showing queues a new hide.
     */
    private fun setupStreamClick() {
        binding.fullScreenStreamView.setOnClickListener {
            handler.removeCallbacks(hideControlsRunnable)

            if (isLocked) return@setOnClickListener

            if (binding.appBar.visibility == View.VISIBLE) {
                hideControls()
            } else {
                showControls()
                handler.postDelayed(hideControlsRunnable, 3500L)
            }
        }
    }

    private fun setupToolbar() {
        binding.toolbar.title = cameraName
        // Raises the app bar above its sibling views so the stream and map do not cover it.
        binding.appBar.bringToFront()

        binding.toolbar.setNavigationOnClickListener {
            getActivity()?.onBackPressed()
        }
    }

    /**
     * Clearing the handler stops delayed hides and map attaches from touching a destroyed view.
     * The stream view's current link is kept in the arguments for the next restore.
     */
    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        handler.removeCallbacksAndMessages(null)
        val streamLink = binding.fullScreenStreamView.streamLink
        getArgs().putString(KEY_STREAM_LINK, streamLink)
    }

     /**
      * A new state object is returned on each read.
      */
     override val lifecycleState: StreamLifecycleState
         get() = StreamLifecycleState()

    /**
     * setupMapContainers runs before restoreControlsVisibility, so the map's starting y uses the
     * old value of controlsVisible.
     */
    override fun onRestoreViewState(view: View, savedViewState: Bundle) {
        super.onRestoreViewState(view, savedViewState)

        setupMapContainers(view)

        showMap = savedViewState.getBoolean(KEY_SHOW_MAP, true)
        // Read from the arguments because onSaveViewState writes the stopped flag there, not into
        // the saved view state.
        isStopped = getArgs().getBoolean(KEY_IS_STOPPED)

        restoreControlsVisibility(savedViewState, view)

        // Called again now that showMap holds the saved value. The earlier call inside
        // setupMapContainers used the previous one.
        updateMapVisibility(view)

        streamLink = getArgs().getString(KEY_STREAM_LINK)
        if(!isStopped) {
            startStream()
        }
    }

    /**
     * The map size is a third of the display width in landscape and a third of its height in
     * portrait. Example: portrait 1080x1920 at density 2 gives 640 px, and x = 1080 − 16 − 16 −
     * 640 = 408.
     */
    private fun setupMapContainers(view: View) {
        updateMapVisibility(view)

        val displayMetrics =
            Resources.getSystem().getDisplayMetrics()

        val isLandscapeMode =
            getResources()!!.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE


        val mapViewSize: Int
        if (isLandscapeMode)
            mapViewSize = displayMetrics.widthPixels / 3
        else
            mapViewSize = displayMetrics.heightPixels / 3

        for (mapContainer in arrayOf(binding.mapContainer, binding.mapContainerClicker)) {
            mapContainer.x = (displayMetrics.widthPixels - ViewUtils.dpToPx(MARGIN_DP.toFloat()) - ViewUtils.dpToPx(MARGIN_DP.toFloat())).toFloat() - mapViewSize

            if (controlsVisible) {
                val footerMargin: Float =
                    ViewUtils.getDimension(getActivity()!!, com.fleetlogix.quantum.R.dimen.footer_size)
                mapContainer.y = footerMargin
            } else {
                mapContainer.y = 0F
            }

            // The clicker's params object, with the new width, is given to both containers, so
            // they share one width.
            val layoutParamsMapClicker = binding.mapContainerClicker.layoutParams
            layoutParamsMapClicker.width = mapViewSize
            mapContainer.layoutParams = layoutParamsMapClicker
            mapContainer.clipToOutline = true
        }

        setupMapTouch(view)
        setupFooterClicks(view)

        // Attaches the map 300 ms later. onDestroyView drops this post if the view goes first.
        handler.postDelayed({
            attachMapController(binding.mapContainer)
        }, 300)
    }

    /**
     * The map lives in a child router that does not pop its last view, so it stays as root. It is
     * found again by the tag it was given. The ready and result listeners are cleared, and only
     * refresh callbacks come back here.
     */
    private fun attachMapController(container: ViewGroup) {
        ViewUtils.show(container)

        val mapChildRouter = getChildRouter(container).setPopsLastView(false)

        mapChildRouter.setRoot(
            RouterTransaction.with(MapController(false))
                .tag("UnitMapController")
        )

        mapController =
            mapChildRouter.getControllerWithTag("UnitMapController") as MapController
        mapController!!.setEmbeddedMode(true)
        mapController!!.setReadyListener(null)
        mapController!!.setResultListener(null)
        mapController!!.setRefreshListener(this)

        // The map is shown a further 300 ms after it is attached.
        handler.postDelayed({
            mapController?.setMapVisible(true)
        }, 300)
    }

    /**
     * Without a saved key the controls count as visible. They are shown or hidden at once, without
     * fading.
     */
    private fun restoreControlsVisibility(savedViewState: Bundle, view: View) {
        controlsVisible = savedViewState.getBoolean(KEY_CONTROLS_VISIBLE, true)
        if (controlsVisible) {
            ViewUtils.show(binding.appBar)
            ViewUtils.show(binding.footer)
        } else {
            ViewUtils.hide(binding.appBar)
            ViewUtils.hide(binding.footer)
        }
    }

    /**
     * The map button always hides the map. The toggle flips it based on whether the border is
     * visible.
     */
    private fun setupFooterClicks(view: View) {
        binding.mapButton.setOnClickListener {
            updateMapTint(it.context, false)
        }

        binding.mapToggle.setOnClickListener {
            if (binding.mapBorder.visibility == View.VISIBLE) {
                updateMapTint(it.context, false)
            } else {
                updateMapTint(it.context, true)
            }
        }
    }

    /**
     * Only acts when the map is off. When it is on, the border keeps whatever visibility it has.
     */
    private fun updateMapVisibility(view: View) {
        if (!showMap) {
            binding.mapToggle.imageTintList =
                ContextCompat.getColorStateList(getActivity()!!, com.fleetlogix.quantum.R.color.white)
            ViewUtils.hide(binding.mapBorder)
        }
    }

    /**
     * Bounds are recomputed on every event from the border's position and margins.
     */
    private fun setupMapTouch(view: View) {
        binding.mapContainerClicker.setOnTouchListener { v, event ->

            val lpMapBorder = binding.mapBorder.layoutParams as ViewGroup.MarginLayoutParams
            val topBound = binding.mapBorder.y - lpMapBorder.topMargin
            val bottomBound = binding.mapBorder.y + binding.mapBorder.measuredHeight - lpMapBorder.bottomMargin - v.measuredHeight
            var rightBound = (binding.mapBorder.width - v.width).toFloat()
            val footerHeight = binding.footer.height

            when (event.actionMasked) {

                MotionEvent.ACTION_DOWN -> {
                    dragOffsetX = v.x - event.rawX
                    dragOffsetY = v.y - event.rawY
                    pointerId = 0
                    isDragging = true
                }

                MotionEvent.ACTION_MOVE -> {
                    val newY =
                        event.rawY + dragOffsetY
                    val newX =
                        event.rawX + dragOffsetX

                    // With the controls showing, the map stays a footer height plus margin away
                    // from both the top and the bottom. Example: topBound 0, footer 160 and margin
                    // 16 give minY 176, and bottomBound 1200 gives maxY 1024, so a newY of 1100 is
                    // clamped to 1024.
                    val marginTop: Float = if (controlsVisible) footerHeight.toFloat() + ViewUtils.dpToPx(MARGIN_DP.toFloat()) else 0F

                    val minY = topBound + marginTop
                    val maxY = bottomBound - marginTop
                    val newYBounded = when {
                        newY < minY -> minY
                        newY > maxY -> maxY
                        else -> newY
                    }

                    val newXBounded = when {
                        newX < 0f -> 0f
                        newX > rightBound -> rightBound
                        else -> newX
                    }

                    // The map and its clicker get the same translation so they stay stacked.
                    for (targetView in arrayOf(binding.mapContainer, v)) {
                        targetView.translationY = newYBounded
                        targetView.translationX = newXBounded
                    }
                }
                MotionEvent.ACTION_UP -> {
                    val footerSizePx: Int = footerHeight + ViewUtils.dpToPx(MARGIN_DP.toFloat()).toInt()

                    // The centre is compared with half the border's width. Example: width 1080
                    // with no end margin gives 540, and a view at x 700 with width 300 has its
                    // centre at 850, so it goes right.
                    val isRightSide = v.x + v.width / 2 >= (binding.mapBorder.width - lpMapBorder.marginEnd) / 2

                    val isBottomHalf = v.y + v.height / 2 >= (binding.mapBorder.measuredHeight - lpMapBorder.bottomMargin) / 2

                    // Snap the mini map to the nearest corner
                    when {
                        isRightSide && isBottomHalf -> {
                            // A negative footer size for bottom corners makes animateMapPosition
                            // lift the map above the footer rather than push it down.
                            animateMapPosition(view, rightBound, bottomBound, -footerSizePx)
                        }
                        isRightSide && !isBottomHalf -> {
                            animateMapPosition(view, rightBound, topBound, footerSizePx)
                        }
                        !isRightSide && isBottomHalf -> {
                            animateMapPosition(view, 0f, bottomBound, -footerSizePx)
                        }
                        else -> {
                            animateMapPosition(view, 0f, topBound, footerSizePx)
                        }
                    }
                    isDragging = false
                    // Restarts the auto-hide once the drag ends.
                    handler.postDelayed(hideControlsRunnable, 3500L)
                }
            }
            // Consumes every event, so this listener keeps the whole gesture and the clicker's own
            // handling never runs.
            true
        }
    }

    /**
     * A dimmer tint means the map is shown and white means it is hidden. If the view is gone,
     * nothing changes and the presenter is not told.
     */
    private fun updateMapTint(context: Context, showMap: Boolean) {
        if (getView() == null) return
        if (showMap) {
            binding.mapToggle.imageTintList =
                ContextCompat.getColorStateList(context, com.fleetlogix.quantum.R.color.alpha_white_54)
            ViewUtils.fadeIn(binding.mapBorder, 150)
        } else {
            binding.mapToggle.imageTintList =
                ContextCompat.getColorStateList(context, com.fleetlogix.quantum.R.color.white)
            ViewUtils.fadeOut(binding.mapBorder, 150)
        }

        notifyPresenterVisibility(showMap)
    }

    /**
     * The field is updated so that onSaveViewState stores the latest choice.
     */
    private fun notifyPresenterVisibility(showMap: Boolean) {
        presenter.notifyMapVisibility(showMap, unitId!!, channelId!!)
        this.showMap = showMap

    }

    override fun createPresenter(): StreamPresenter = getAppComponent().streamPlayerPresenter()

    override fun createViewState(): StreamViewState {
        return StreamViewState()
    }


    /**
     * The stopped flag goes into the arguments, because both the Bundle constructor and
     * onRestoreViewState read it there. Control visibility is taken from the app bar, not from the
     * field.
     */
    override fun onSaveViewState(view: View, outstate: Bundle) {
        super.onSaveViewState(view, outstate)
        outstate.putBoolean(KEY_SHOW_MAP, showMap)
        getArgs().putBoolean(KEY_IS_STOPPED, binding.fullScreenStreamView.isStopped());
        outstate.putBoolean(KEY_CONTROLS_VISIBLE, binding.appBar.visibility == View.VISIBLE)
    }

    /**
     * Skipped when the view is gone, the screen is locked or a drag is under way.
     */
    private fun onHideControlsTimeout() {
        if (getView() == null || isLocked) return

        if (binding.appBar.visibility == View.VISIBLE && !isDragging) {
            hideControls()
        }
    }

    /**
     * Strips the map down for embedded use and makes it follow the unit. It then asks the
     * presenter to refresh the stream for this unit.
     */
    override fun onMapReady() {
        mapController?.let {
            it.setControlsVisible(false)
            it.setZoomControlsVisible(false)
            it.setMapPadding(0, 0, 0, 0)
            it.setFollowingEnabled(true)
        }
        isLeaving = true
        presenter.refreshStream(unitId!!)
    }

    /**
     * Rebuilds the container layout, which also posts a new map attach.
     */
    override fun onRefreshMap() {
        val view = getView() ?: return
        setupMapContainers(view)
    }

    /**
     * Reports the stopped state only when the target controller implements the listener. Playback
     * is hidden, rotation is locked and the system bars come back before the default back handling
     * runs.
     */
    override fun handleBack(): Boolean {
        val channelId = channelId
        if (channelId != null) {
            val parent = getTargetController()
            if (parent is StreamStateListener)
                parent.onStreamStateChanged(isStopped, channelId)
        }

        if (getView() != null)
            binding.fullScreenStreamView.visibility = View.GONE

        val activity = getActivity()
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR
        ViewUtils.showSystemBars(this)

        return super.handleBack()
    }

    /**
     * Picks the system-bar hiding that fits the layout resource and lets the sensor rotate the
     * screen while the stream is attached.
     */
    override fun onAttach(view: View) {
        super.onAttach(view)

        val activity = getActivity()
        if (getResources()?.getBoolean(com.fleetlogix.quantum.R.bool.is_landscape) == true)
            ViewUtils.hideSystemBarsLandscape(this)
        else
            ViewUtils.hideSystemBars(this)

        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
    }
}
