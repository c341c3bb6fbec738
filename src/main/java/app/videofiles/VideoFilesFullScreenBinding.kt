/*
 * A hand-written view binding for the full-screen player: inflate builds the layout and adds it to
 * the parent when asked, and bind looks up each view by id in the constructor's order.
 */
package app.videofiles

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.VideoView
import com.fleetlogix.quantum.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.jalberix.bravaro.presentation.support.views.TimelineView

/** The views of layout/video_files_full_screen.xml, a video file played full screen. */
class VideoFilesFullScreenBinding(
    val root: View,
    val mapContainerClicker: FrameLayout,
    val mapBorder: FrameLayout,
    val mapContainer: FrameLayout,
    val footer: LinearLayout,
    val timelineView: TimelineView,
    val videoView: VideoView,
    val pauseIcon: ImageView,
    val playIcon: ImageView,
    val progress: ProgressBar,
    val mapCloseButton: ImageView,
    val mapToggleButton: ImageView,
    val toolbar: MaterialToolbar,
    val appBar: AppBarLayout
) {
    companion object {
        /**
         * The layout is inflated without attaching, then added when asked; parent!! means
         * attaching with a null parent throws.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): VideoFilesFullScreenBinding =
            bind(inflater.inflate(R.layout.video_files_full_screen, parent, false).also { if (attachToParent) parent!!.addView(it) })

        /**
         * requireViewById throws IllegalArgumentException for a missing id, so a layout lacking
         * any of these views fails here rather than later.
         */
        fun bind(view: View) = VideoFilesFullScreenBinding(
            view,
            view.requireViewById(R.id.map_container_clicker),
            view.requireViewById(R.id.map_border),
            view.requireViewById(R.id.map_container),
            view.requireViewById(R.id.footer),
            view.requireViewById(R.id.timeline_view),
            view.requireViewById(R.id.video_view),
            view.requireViewById(R.id.pause_icon),
            view.requireViewById(R.id.play_icon),
            view.requireViewById(R.id.progress),
            view.requireViewById(R.id.map_close_button),
            view.requireViewById(R.id.map_toggle_button),
            view.requireViewById(R.id.toolbar),
            view.requireViewById(R.id.app_bar)
        )
    }
}
