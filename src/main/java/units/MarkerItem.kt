/*
 * Parcelable written by hand: writeToParcel and createFromParcel must keep the same field order
 * (id, name, iconUrl), or the reads shift.
 */
package units

import android.os.Parcel
import android.os.Parcelable

/** A unit of a map cluster: id, name and icon URL. */
data class MarkerItem(val id: Long, val name: String, val iconUrl: String?) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(name)
        dest.writeString(iconUrl)
    }

    companion object CREATOR : Parcelable.Creator<MarkerItem> {
        /**
         * A null name read back becomes an empty string, while iconUrl keeps null.
         */
        override fun createFromParcel(source: Parcel): MarkerItem =
            MarkerItem(source.readLong(), source.readString().orEmpty(), source.readString())

        override fun newArray(size: Int): Array<MarkerItem?> = arrayOfNulls(size)
    }
}
