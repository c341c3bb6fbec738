/*
 * A Conductor controller that shows one unit's video parts as tabs. When its view is created it
 * opens the unit in the activity component and asks the presenter for it. showUnit loads the
 * unit's stream settings, builds the unit's camera list from them and adds the tabs, and each tab
 * selection swaps the part a child router shows over the container. The camera dialog's choice
 * leaves only that camera visible, is saved, and then redraws the live part. show does nothing
 * until binding, unit and settings are all set.
 */
package app.videofiles

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import app.picker2.CameraSelectDialog
import app.picker2.UnitVideoController
import app.streams.LiveStreamFragment
import base.BaseController
import base.appComponent
import base.getAppComponent
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.fleetlogix.quantum.R
import com.google.android.material.tabs.TabLayout
import com.jalberix.bravaro.domain.entities.video.StreamCamera
import com.jalberix.bravaro.domain.entities.video.UnitStreamsSettings
import fj.UnitCameraInfo
import id.call
import lh.UnitModel

/**
 * A unit's video: the parts its device offers (the server's video types) as tabs. Live is the grid
 * of the cameras the camera choice shows (kept in the unit's stream settings, as the server holds
 * them); files are its files by date, with their download when the device offers it; archive
 * plays a camera's recordings on a timeline. The unit is the last opened one.
 */
class VideoUnitController(args: Bundle) : BaseController<UnitVideoView, VideoUnitPresenter>(args), UnitVideoView,
    CameraSelectDialog.CameraSelectListener {

    /**
     * The types are copied into an ArrayList because a Bundle stores string lists as ArrayList.
     */
    constructor(unitId: Long, unitName: String, types: List<String>) :
        this(bundleOf(KEY_UNIT_ID to unitId, KEY_UNIT_NAME to unitName, KEY_TYPES to ArrayList(types)))

    /**
     * Read from the args each time, so the values survive the controller being recreated.
     */
    private val unitId get() = args.getLong(KEY_UNIT_ID)
    private val types get() = args.getStringArrayList(KEY_TYPES).orEmpty()
    /**
     * Set in onCreateView and cleared in onDestroyView, so the callbacks check it before use.
     */
    private var binding: VideoUnitBinding? = null
    private var unit: UnitModel? = null
    /**
     * Set together with unit in showUnit, and replaced after a successful camera choice.
     */
    private var settings: UnitStreamsSettings? = null

    init {
        // The parts keep their state while a camera, a file or the archive is open over them.
        retainViewMode = RetainViewMode.RETAIN_DETACH
    }

    override fun createPresenter(): VideoUnitPresenter = getAppComponent().videoPlaybackPresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        val binding = VideoUnitBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.title.text = args.getString(KEY_UNIT_NAME)
        binding.camerasButton.setOnClickListener { chooseCamera() }
        // Forwards the tap only when the files part is the top of the child router; otherwise the
        // tap does nothing.
        binding.downloadButton.setOnClickListener {
            (getChildRouter(binding.container).backstack.lastOrNull()?.controller as? VideoFilesFragment)?.openDownloadFiles()
        }
        return binding.root
    }

    override fun onViewCreated(view: View) {
        // The unit is opened in the activity component before the presenter asks for it.
        appComponent.openUnitVideo(unitId)
        presenter.openUnitById(unitId)
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        binding = null
    }

    /** Shows the unit's parts once its cameras are known. */
    override fun showUnit(unit: UnitModel) {
        val streams = appComponent.videoStreamSettings()
        // A failed settings read is ignored, and the tabs are not built.
        call { streams.getStreamsSettings(unitId) }.subscribe { result ->
            result.fold({}, { settings ->
                unit.cameraInfo = UnitCameraInfo(settings.camerasList.map { UnitCameraInfo.Channel(it.id, it.name) })
                this.unit = unit
                this.settings = settings
                showParts()
            })
        }
    }

    private fun showParts() {
        val tabs = binding?.tabLayout ?: return
        // The tabs follow PARTS' order, not the order of types: types of timeline then live still
        // give Live then Archive, and DOWNLOAD never becomes a tab.
        PARTS.filter { (type, _) -> type in types }.forEach { (type, title) -> tabs.addTab(tabs.newTab().setText(title).setTag(type)) }
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = show(tab.tag as String)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // The first tab is shown directly, because the listener is added after that tab is already
        // selected and does not hear its selection.
        tabs.getTabAt(0)?.let { show(it.tag as String) }
    }

    private fun show(type: String) {
        val binding = binding ?: return
        val unit = unit ?: return
        // The buttons follow the part: cameras for live, download for files when the device offers
        // it, and the archive's camera row for archive.
        binding.camerasButton.isVisible = type == LIVE
        binding.downloadButton.isVisible = type == FILES && DOWNLOAD in types
        binding.archiveCameras.isVisible = type == ARCHIVE
        val parts = getChildRouter(binding.container)
        when (type) {
            // setRoot replaces whatever part the child router was showing.
            LIVE -> parts.setRoot(RouterTransaction.with(LiveStreamFragment(unitId, unit.name, unit)))
            FILES -> parts.setRoot(RouterTransaction.with(VideoFilesFragment(unit)))
            else -> {
                // The archive's cameras take the part's place; the router lets its last part go only when told.
                parts.setPopsLastView(true).setBackstack(emptyList(), null)
                // Set back to false at once, so back never takes away a live or files part.
                parts.setPopsLastView(false)
                // The buttons are rebuilt each time, so showing the archive again adds no
                // duplicates.
                binding.archiveCameras.removeAllViews()
                // One button for each camera in the settings, hidden ones included.
                settings?.camerasList?.forEach { camera ->
                    binding.archiveCameras.addView(Button(binding.root.context).apply {
                        text = camera.name
                        setOnClickListener { openArchive(camera) }
                    })
                }
            }
        }
    }

    /** Plays the camera's recordings on their timeline. */
    private fun openArchive(camera: StreamCamera) {
        // A failed timeline fetch shows the no-recordings message.
        appComponent.historyEventHandler().getTimeline(unitId, camera.id).subscribe { result ->
            result.fold({ showMessage(getString(R.string.video_no_recordings)) }, { timeline ->
                timeline.timeZone = unit?.timeZone
                // Pushed on the parent router over the tabs; RETAIN_DETACH keeps the parts' views
                // meanwhile.
                router.pushController(RouterTransaction.with(UnitVideoController(timeline, unitId, camera.id, camera.name)))
            })
        }
    }

    /** Picks the camera the grid shows, from the one it shows first. */
    private fun chooseCamera() {
        val cameras = settings?.camerasList ?: return
        // Cameras 1 (hidden) and 2 (shown) preselect 2; all hidden preselect the first; with no
        // cameras, nothing opens.
        val shown = cameras.firstOrNull { it.isVisible } ?: cameras.firstOrNull() ?: return
        router.pushController(
            RouterTransaction.with(CameraSelectDialog(shown.id, unit?.cameraInfo ?: return, this))
                .pushChangeHandler(FadeChangeHandler(false))
                .popChangeHandler(FadeChangeHandler(true))
        )
    }

    /** The grid shows the chosen camera: saved in the unit's stream settings, then shown. */
    override fun onCameraSelected(id: Int, name: String) {
        val settings = settings ?: return
        // For cameras 1, 2 and 3, choosing 2 leaves 2 visible and hides 1 and 3.
        val chosen = settings.copy(camerasList = settings.camerasList.map { it.copy(isVisible = it.id == id) })
        val streams = appComponent.videoStreamSettings()
        call { streams.saveStreamsSettings(unitId, chosen) }.subscribe { result ->
            result.fold({}, {
                // The choice is kept and the grid redrawn only after the save succeeds; a failure
                // leaves the previous choice in place.
                this.settings = chosen
                show(LIVE)
            })
        }
    }

    private companion object {
        const val KEY_UNIT_ID = "VideoUnitController.unitId"
        const val KEY_UNIT_NAME = "VideoUnitController.unitName"
        const val KEY_TYPES = "VideoUnitController.types"

        /**
         * These are the server's video type strings that arrive in types; DOWNLOAD only decides
         * the download button.
         */
        const val LIVE = "_video_live"
        const val FILES = "_video_playback"
        const val ARCHIVE = "_video_timeline"
        const val DOWNLOAD = "_video_download"

        /** The parts in their order, by the video type that offers each, with their titles. */
        val PARTS = listOf(LIVE to R.string.video_live, FILES to R.string.video_files, ARCHIVE to R.string.video_archive)
    }
}
