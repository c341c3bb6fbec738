/*
 * Describes a pickable unit or group and parcels itself by Java serialization. The parceled copy
 * is a new object, equal to the original under data-class equality.
 */
package model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/** A unit or a group of units to pick: a group lists the ids of its units. */
data class UnitItem(
    val id: Long,
    val name: String,
    val icon: String? = null,
    val units: List<Long> = emptyList()
) : Parcelable, Serializable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(this)
    }

    companion object CREATOR : Parcelable.Creator<UnitItem> {
        override fun createFromParcel(source: Parcel): UnitItem = source.readSerializable() as UnitItem

        override fun newArray(size: Int): Array<UnitItem?> = arrayOfNulls(size)
    }
}
