/*
 * Feeds the multi-camera grid: setFiles replaces the list and redraws every row. Each row binds a
 * VideoFilesView to its file's address, with listeners that pass its length, its errors and taps
 * to the adapter's lambdas. The holder's play, pause, stop and seekTo let the host drive each
 * preview on its own.
 */
package app.videofiles

import android.annotation.SuppressLint
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.VideoFilesItemBinding
import com.fleetlogix.quantum.R
import lh.UnitModel
import lh.VideoFilesModel

/**
 * The previews of the multi-camera view, one per camera's file. A prepared preview plays and
 * reports its camera and length (ms) through [onSeek]; a tap opens the file; a preview that fails
 * reports through [onError].
 */
class VideoFilesAdapter(
    private val unit: UnitModel,
    private val onOpen: (VideoFilesModel) -> Unit,
    private val onSeek: (Int, Long) -> Unit,
    private val onError: (String) -> Unit
) : RecyclerView.Adapter<VideoFilesAdapter.ViewHolder>() {

    /**
     * Replaced as a whole by setFiles; never changed in place.
     */
    private var files: List<VideoFilesModel> = emptyList()

    @SuppressLint("NotifyDataSetChanged")
    fun setFiles(files: List<VideoFilesModel>) {
        this.files = files
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = files.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(VideoFilesItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(files[position])

    inner class ViewHolder(val itemBinding: VideoFilesItemBinding) : RecyclerView.ViewHolder(itemBinding.root) {

        fun bind(file: VideoFilesModel) {
            val context = itemView.context
            // The camera's name comes from the unit's channels, and falls back to the cam string
            // plus the channel id.
            itemBinding.cameraName.text = unit.cameraInfo?.channels?.find { it.id == file.channelId }?.displayName(context)
                ?: "${context.getString(R.string.cam)} ${file.channelId}"
            with(itemBinding.videoFilesView) {
                // Tags the view with its channel so the view can be matched to it.
                chId = file.channelId
                // Once the player is ready, the length is reported in ms before playback starts,
                // so each preview starts itself.
                setOnPreparedListener { player ->
                    onSeek(file.channelId, player.duration.toLong())
                    start()
                }
                // Returning true marks the error as handled, so VideoView does not show its own
                // error dialog.
                setOnErrorListener { _, _, _ ->
                    onError(context.getString(R.string.live_stream_is_not_available))
                    true
                }
                setOnClickListener { onOpen(file) }
                // The address is set last, after the listeners, so they are in place when
                // preparing begins.
                setVideoURI(Uri.parse(file.url()))
            }
        }

        fun play() = itemBinding.videoFilesView.start()

        fun pause(file: VideoFilesModel) = itemBinding.videoFilesView.pause()

        /** Back to the start of the file, playing. */
        fun stop() {
            // Rewinds to 0 and plays again, rather than stopping playback.
            itemBinding.videoFilesView.seekTo(0)
            itemBinding.videoFilesView.start()
        }

        /** Moves to [seconds] into the file and reports the preview's position once asked. */
        fun seekTo(seconds: Int, channelId: Int, onLoaded: (Int) -> Unit) {
            // Seconds become ms, e.g. 12 becomes 12000; onLoaded gets the holder's position right
            // away, without waiting for VideoView's seek to finish, and the position can be
            // NO_POSITION.
            itemBinding.videoFilesView.seekTo(seconds * 1000)
            onLoaded(bindingAdapterPosition)
        }
    }
}
