/*
 * Holds typed references to the views of the archive player layout, looked up once when the
 * binding is made. inflate builds the layout and then binds it, while bind wraps a view that
 * already exists. The binding holds the views only; what they show and do is up to whoever uses
 * it.
 */
package app.databinding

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

/** The views of layout/unit_video.xml, the archive player. */
class UnitVideoBinding(
    val root: View,
    val appBar: AppBarLayout,
    val toolbar: MaterialToolbar,
    val footer: LinearLayout,
    val videoView: VideoView,
    val progress: ProgressBar,
    val timelineView: TimelineView,
    val mapBorder: FrameLayout,
    val mapButton: ImageView,
    val mapIcon: ImageView,
    val mapContainer: FrameLayout,
    val mapContainerClicker: FrameLayout,
    val saveIcon: ImageView,
    val cutIcon: ImageView,
    val closeIcon: ImageView,
    val pauseIcon: ImageView,
    val playIcon: ImageView
) {
    companion object {
        /**
         * The view is inflated with the parent's layout params but attached only when
         * attachToParent is set, which then needs a non-null parent or !! throws.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): UnitVideoBinding =
            bind(inflater.inflate(R.layout.unit_video, parent, false).also { if (attachToParent) parent!!.addView(it) })

        /**
         * Each lookup is by requireViewById, which throws IllegalArgumentException for an id the
         * layout lacks, so a missing view fails here rather than later. The order must match the
         * constructor's. Seven of these are ImageViews and two are FrameLayouts, so mixing up ids
         * of the same type would compile and bind the wrong view, for example the pause and play
         * icons.
         */
        fun bind(view: View) = UnitVideoBinding(
            view,
            view.requireViewById(R.id.app_bar),
            view.requireViewById(R.id.toolbar),
            view.requireViewById(R.id.footer),
            view.requireViewById(R.id.video_view),
            view.requireViewById(R.id.progress),
            view.requireViewById(R.id.timeline_view),
            view.requireViewById(R.id.map_border),
            view.requireViewById(R.id.map_button),
            view.requireViewById(R.id.map_icon),
            view.requireViewById(R.id.map_container),
            view.requireViewById(R.id.map_container_clicker),
            view.requireViewById(R.id.save_icon),
            view.requireViewById(R.id.cut_icon),
            view.requireViewById(R.id.close_icon),
            view.requireViewById(R.id.pause_icon),
            view.requireViewById(R.id.play_icon)
        )
    }
}
