/*
 * Holds typed references to the views of the multi-camera files layout, looked up once when the
 * binding is made. inflate builds and binds in one step, and bind wraps an already inflated view.
 * Every listed id must be present in the layout.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.fleetlogix.quantum.R
import com.google.android.material.appbar.MaterialToolbar
import com.jalberix.bravaro.presentation.support.views.TimelineView

/** The views of layout/video_files_fragment.xml, the multi-camera view of a unit's files. */
class VideoFilesFragmentBinding(
    val root: View,
    val toolbar: MaterialToolbar,
    val playIcon: ImageView,
    val pauseIcon: ImageView,
    val streamsButton: Button,
    val timeline: TimelineView,
    val videoFilesRecycler: RecyclerView,
    val mapContainer: FrameLayout,
    val footerDisabler: View,
    val filePreviewProgressBar: ProgressBar
) {
    companion object {
        /**
         * The parent lends its layout params to the inflated view; the view is added to it only
         * when attachToParent is set, and a null parent then makes the !! throw.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): VideoFilesFragmentBinding =
            bind(inflater.inflate(R.layout.video_files_fragment, parent, false).also { if (attachToParent) parent!!.addView(it) })

        /**
         * The arguments follow the constructor's order. requireViewById throws
         * IllegalArgumentException for an id the layout lacks, so a renamed view fails here at
         * binding time.
         */
        fun bind(view: View) = VideoFilesFragmentBinding(
            view,
            view.requireViewById(R.id.toolbar),
            view.requireViewById(R.id.play_icon),
            view.requireViewById(R.id.pause_icon),
            view.requireViewById(R.id.streams_button),
            view.requireViewById(R.id.timeline),
            view.requireViewById(R.id.video_files_recycler),
            view.requireViewById(R.id.map_container),
            view.requireViewById(R.id.footer_disabler),
            view.requireViewById(R.id.file_preview_progress_bar)
        )
    }
}
