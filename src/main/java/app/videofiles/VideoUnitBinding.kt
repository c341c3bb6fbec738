/*
 * A hand-written binding for the unit video layout: inflate builds it and adds it to the parent
 * when asked, and bind finds each view by id.
 */
package app.videofiles

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.fleetlogix.quantum.R
import com.google.android.material.tabs.TabLayout

/** The views of layout/video_unit: a unit's video, its parts as tabs, their actions and container. */
class VideoUnitBinding private constructor(
    val root: View,
    val title: TextView,
    val tabLayout: TabLayout,
    val camerasButton: Button,
    val downloadButton: Button,
    val archiveCameras: LinearLayout,
    val container: ViewGroup
) {
    companion object {
        /**
         * When asked to attach with a null parent, the view is left unattached and nothing throws.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): VideoUnitBinding =
            bind(inflater.inflate(R.layout.video_unit, parent, false)).also {
                if (attachToParent) parent?.addView(it.root)
            }

        /**
         * Each !! throws NullPointerException for a missing id; since the constructor is private,
         * inflate and bind are the only ways to build a binding.
         */
        fun bind(view: View) = VideoUnitBinding(
            view,
            view.findViewById(R.id.title)!!,
            view.findViewById(R.id.tab_layout)!!,
            view.findViewById(R.id.cameras_button)!!,
            view.findViewById(R.id.download_button)!!,
            view.findViewById(R.id.archive_cameras)!!,
            view.findViewById(R.id.video_container)!!
        )
    }
}
