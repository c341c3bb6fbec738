/*
 * Holds the picker's state with the selection kept as ids; each geofence can travel in a Parcel or
 * as a Serializable.
 */
package geofence

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/** What the geofence picker shows: the account's geofences and the ids of the chosen ones. */
data class GeoFenceSelectionModel(
    val geoFences: List<GeoFence> = emptyList(),
    val selected: Set<Long> = emptySet(),
    val isLoading: Boolean = false
) {
    /** A geofence a notification watches. */
    data class GeoFence(val id: Long, val name: String) : Parcelable, Serializable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The whole object is written as one Serializable, and createFromParcel reads it back
            // the same way, so both sides must stay in step.
            dest.writeSerializable(this)
        }

        /**
         * Named CREATOR so that Parcelable finds it as the class's static CREATOR field.
         */
        companion object CREATOR : Parcelable.Creator<GeoFence> {
            @Suppress("DEPRECATION")
            override fun createFromParcel(source: Parcel): GeoFence = source.readSerializable() as GeoFence

            override fun newArray(size: Int): Array<GeoFence?> = arrayOfNulls(size)
        }
    }
}
