/*
 * Holds the streaming view and camera name label of one inflated stream_item cell. Both inflate
 * parameters have defaults, so a bare inflate(inflater) returns a detached cell.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fleetlogix.quantum.R
import com.jalberix.bravaro.presentation.support.views.streaming.StreamingView

/** The views of layout/stream_item.xml, one camera of the live grid. */
class StreamItemBinding(
    val root: View,
    val streamingView: StreamingView,
    val cameraName: TextView
) {
    companion object {
        /**
         * With attachToParent true and a null parent, parent!! throws a NullPointerException
         * instead of skipping the add. View.requireViewById, used in bind, is the platform method
         * available from API 28.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): StreamItemBinding =
            bind(inflater.inflate(R.layout.stream_item, parent, false).also { if (attachToParent) parent!!.addView(it) })

        fun bind(view: View) = StreamItemBinding(
            view,
            view.requireViewById(R.id.streaming_view),
            view.requireViewById(R.id.camera_name)
        )
    }
}
