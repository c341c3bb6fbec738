/*
 * Wraps the live_stream layout, a RecyclerView of streams and a map container. Its constructor is
 * public, and inflate defaults to no parent and no attaching.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.fleetlogix.quantum.R

/** The views of layout/live_stream.xml, a unit's live camera grid. */
class LiveStreamBinding(
    val root: View,
    val streamsRecycler: RecyclerView,
    val mapContainer: FrameLayout
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): LiveStreamBinding =
            bind(inflater.inflate(R.layout.live_stream, parent, false).also { if (attachToParent) parent!!.addView(it) })

        fun bind(view: View) = LiveStreamBinding(
            view,
            view.requireViewById(R.id.streams_recycler),
            view.requireViewById(R.id.map_container)
        )
    }
}
