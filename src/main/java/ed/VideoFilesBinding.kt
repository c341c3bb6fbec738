/*
 * Holds the video files screen's date list, files list, tag label and progress bar. The inflate
 * defaults return a detached root.
 */
package ed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fleetlogix.quantum.R

/** The views of layout/video_files.xml, the video files of a unit by date. */
class VideoFilesBinding(
    val root: View,
    val calendarVideoFiles: RecyclerView,
    val filesRecycler: RecyclerView,
    val tagLabel: TextView,
    val progressBar: ProgressBar
) {
    companion object {
        /**
         * With attachToParent true, a null parent makes parent!! throw a NullPointerException.
         * Both RecyclerView slots share a type, so their ids must stay in this order.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): VideoFilesBinding =
            bind(inflater.inflate(R.layout.video_files, parent, false).also { if (attachToParent) parent!!.addView(it) })

        fun bind(view: View) = VideoFilesBinding(
            view,
            view.requireViewById(R.id.calendar_video_files),
            view.requireViewById(R.id.files_recycler),
            view.requireViewById(R.id.tag_label),
            view.requireViewById(R.id.progress_bar)
        )
    }
}
