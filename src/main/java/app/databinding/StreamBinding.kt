/*
 * Holds typed references to the views of the full-screen stream layout, looked up once when the
 * binding is made so callers need no lookups of their own. inflate builds the layout and then
 * binds it. bind can also wrap a view that was inflated elsewhere. Each view must be present in
 * the layout under its id, or binding fails at once.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.fleetlogix.quantum.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.jalberix.bravaro.presentation.support.views.streaming.StreamingViewFullScreen

/** The views of layout/stream.xml, a full-screen live stream. */
class StreamBinding(
    val root: View,
    val appBar: AppBarLayout,
    val toolbar: MaterialToolbar,
    val footer: LinearLayout,
    val fullScreenStreamView: StreamingViewFullScreen,
    val mapBorder: FrameLayout,
    val mapButton: ImageView,
    val mapToggle: ImageView,
    val mapContainer: FrameLayout,
    val mapContainerClicker: FrameLayout,
    val pauseIcon: ImageView,
    val playIcon: ImageView
) {
    companion object {
        /**
         * The layout is inflated against the parent for its layout params but not attached; it is
         * added afterwards only when attachToParent is set, and then a null parent makes the !!
         * throw.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): StreamBinding =
            bind(inflater.inflate(R.layout.stream, parent, false).also { if (attachToParent) parent!!.addView(it) })

        /**
         * requireViewById throws IllegalArgumentException when an id is missing, so a layout
         * change shows up here rather than as a null later. The arguments follow the constructor's
         * order, and several are ImageViews, so swapping two of them would still compile but bind
         * the wrong views.
         */
        fun bind(view: View) = StreamBinding(
            view,
            view.requireViewById(R.id.app_bar),
            view.requireViewById(R.id.toolbar),
            view.requireViewById(R.id.footer),
            view.requireViewById(R.id.full_screen_stream_view),
            view.requireViewById(R.id.map_border),
            view.requireViewById(R.id.map_button),
            view.requireViewById(R.id.map_toggle),
            view.requireViewById(R.id.map_container),
            view.requireViewById(R.id.map_container_clicker),
            view.requireViewById(R.id.pause_icon),
            view.requireViewById(R.id.play_icon)
        )
    }
}
