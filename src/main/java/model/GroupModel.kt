/*
 * Holds a listed group behind read-only accessors and parcels itself through Java serialization,
 * as UnitModel does.
 */
package model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/** A group of units in the groups list, with the rights the user has on it. */
class GroupModel(
    private val id: Long,
    private val name: String,
    private val iconUrl: String?,
    private val units: List<Long>,
    private val canEdit: Boolean,
    private val canDelete: Boolean
) : Parcelable, Serializable {
    fun id(): Long = id
    fun name(): String = name
    fun iconUrl(): String? = iconUrl
    fun units(): List<Long> = units
    fun canEdit(): Boolean = canEdit
    fun canDelete(): Boolean = canDelete

    override fun describeContents(): Int = 0

    /**
     * The whole object, units list included, is serialized into the parcel, so createFromParcel
     * returns a new copy.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(this)
    }

    /**
     * The placeholder is told apart by its id -1; it has no name, no icon and no units, and
     * neither edit nor delete rights.
     */
    companion object CREATOR : Parcelable.Creator<GroupModel> {
        /** The row that stands first in the list while the promo card is shown; its id is -1. */
        fun placeholder(): GroupModel = GroupModel(-1, "", null, emptyList(), canEdit = false, canDelete = false)

        override fun createFromParcel(source: Parcel): GroupModel = source.readSerializable() as GroupModel

        override fun newArray(size: Int): Array<GroupModel?> = arrayOfNulls(size)
    }
}
