/*
 * An object entry that crosses Android boundaries by parceling itself whole as a Serializable, so
 * every property type must be serializable.
 */
package app.picker

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * An object a report can be built on: a unit, a group, a geofence or a geofence group of a
 * resource. A group lists its members; a geofence has a shape type and belongs to a parent.
 */
data class PickerItem(
    val id: Long,
    val resourceId: Long,
    val name: String,
    val itemType: ItemType,
    val iconUrl: String? = null,
    val geofenceType: Int? = null,
    val parentId: Long? = null,
    val members: List<Long>? = null
) : Parcelable, Serializable {
    /**
     * 0 means that no file descriptors are written.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The whole object goes as one Serializable; createFromParcel reads it back and casts it.
        dest.writeSerializable(this)
    }

    companion object CREATOR : Parcelable.Creator<PickerItem> {
        override fun createFromParcel(source: Parcel): PickerItem = source.readSerializable() as PickerItem

        override fun newArray(size: Int): Array<PickerItem?> = arrayOfNulls(size)
    }
}
