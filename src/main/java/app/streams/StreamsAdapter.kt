/*
 * Shows a grid of camera tiles through ListAdapter, which diffs each new list with SAME_CAMERA and
 * binds only the tiles that changed. Binding starts the tile's stream and sets its tap to open
 * that camera.
 */
package app.streams

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.jalberix.bravaro.domain.entities.video.StreamCamera
import databinding.StreamItemBinding
import lh.UnitModel

/**
 * The live grid: one tile per camera it is given, which plays that channel's live stream as it
 * is shown. A tap opens the camera (with the link the tile plays, if any); a stream that fails
 * reports through [onError].
 */
class StreamsAdapter(
    private val onError: (String) -> Unit,
    private val unit: UnitModel,
    private val onOpen: (link: String?, unitId: Long, chId: Int, cameraName: String) -> Unit
) : ListAdapter<StreamCamera, StreamsAdapter.StreamHolder>(SAME_CAMERA) {

    class StreamHolder(val binding: StreamItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        StreamHolder(StreamItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: StreamHolder, position: Int) {
        val camera = getItem(position)
        holder.binding.cameraName.text = camera.name
        with(holder.binding.streamingView) {
            // play is called on every bind, including when a recycled tile is reused for another
            // camera.
            play(unit.id, camera.id, onError)
            // streamLink is read when the tile is tapped, not when it is bound, so the link passed
            // is whatever the view holds at that moment, possibly null.
            setOnClickListener { onOpen(streamLink, unit.id, camera.id, camera.name) }
        }
    }

    private companion object {
        val SAME_CAMERA = object : DiffUtil.ItemCallback<StreamCamera>() {
            // The same id means the same tile, and full equality decides the content, so a changed
            // name or visibility rebinds the tile and calls play again.
            override fun areItemsTheSame(oldItem: StreamCamera, newItem: StreamCamera) = oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: StreamCamera, newItem: StreamCamera) = oldItem == newItem
        }
    }
}
