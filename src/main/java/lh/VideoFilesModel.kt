/*
 * Carries one playable video between screens as a Parcelable written field by field.
 */
package lh

import android.os.Parcel
import android.os.Parcelable

/** A video file to play: its URL, camera channel, start (seconds) and length (seconds). */
class VideoFilesModel(
    private val url: String,
    val channelId: Int,
    val startSec: Long,
    private val duration: Long
) : Parcelable {
    fun url(): String = url
    fun channel(): Int = channelId
    fun startTime(): Long = startSec
    fun duration(): Long = duration

    override fun describeContents(): Int = 0

    /**
     * A Parcel is read back by position, so this order (url, channel, start, duration) must match
     * the reads in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeInt(channelId)
        dest.writeLong(startSec)
        dest.writeLong(duration)
    }

    companion object CREATOR : Parcelable.Creator<VideoFilesModel> {
        /**
         * A null url read back becomes empty, so url() never returns null.
         */
        override fun createFromParcel(source: Parcel): VideoFilesModel =
            VideoFilesModel(source.readString().orEmpty(), source.readInt(), source.readLong(), source.readLong())

        override fun newArray(size: Int): Array<VideoFilesModel?> = arrayOfNulls(size)
    }
}
