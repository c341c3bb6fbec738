/*
 * Holds the two views of one camera preview, its player view and its camera name, looked up once
 * so an adapter can reuse the binding per item.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.videofiles.VideoFilesView
import com.fleetlogix.quantum.R

/** The views of layout/video_files_item.xml, one preview of the multi-camera view. */
class VideoFilesItemBinding(
    val root: View,
    val videoFilesView: VideoFilesView,
    val cameraName: TextView
) {
    companion object {
        /**
         * Inflates with the parent's layout params but attaches only when attachToParent is set;
         * in a list adapter it stays false, since the list attaches items itself.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): VideoFilesItemBinding =
            bind(inflater.inflate(R.layout.video_files_item, parent, false).also { if (attachToParent) parent!!.addView(it) })

        fun bind(view: View) = VideoFilesItemBinding(
            view,
            view.requireViewById(R.id.video_files_view),
            view.requireViewById(R.id.camera_name)
        )
    }
}
