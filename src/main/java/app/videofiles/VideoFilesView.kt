/*
 * A VideoView that also carries the channel of the file it shows; stop ends playback through
 * stopPlayback.
 */
package app.videofiles

import android.content.Context
import android.util.AttributeSet
import android.widget.VideoView

/** The preview of one camera's file in the multi-camera view. */
class VideoFilesView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    VideoView(context, attrs) {
    /**
     * Stays 0 until an adapter sets it.
     */
    var chId: Int = 0

    fun stop() = stopPlayback()
}
