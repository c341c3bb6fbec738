/*
 * A report template model parceled whole as a Serializable, like PickerItem, so that it can go in
 * Bundles. itemType is null when the server's type has no ItemType.
 */
package app.picker

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/** A report template of a resource and the kind of object it is built on. */
data class ReportTemplate(
    val id: Long,
    val resourceId: Long,
    val name: String,
    val itemType: ItemType?
) : Parcelable, Serializable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // createFromParcel reads the same object back and casts it.
        dest.writeSerializable(this)
    }

    companion object CREATOR : Parcelable.Creator<ReportTemplate> {
        override fun createFromParcel(source: Parcel): ReportTemplate = source.readSerializable() as ReportTemplate

        override fun newArray(size: Int): Array<ReportTemplate?> = arrayOfNulls(size)
    }
}
