/*
 * Carries one unit's data between screens. The class is Parcelable by writing itself whole as a
 * Serializable, so the nested Counters, UnitGroup and SensorsState are Serializable too, and every
 * object it holds must also be serializable for writeToParcel to succeed. Only position and
 * cameraInfo can change after construction. Several members read or write cameraInfo under other
 * names (cameraState, info, video(), mergeCameraState), and all of them share that one field.
 */
package lh

import android.os.Parcel
import android.os.Parcelable
import com.jalberix.bravaro.domain.entities.Parameter
import com.jalberix.bravaro.domain.entities.Position
import fj.UnitCameraInfo
import model.DriverModel
import model.ProfileField2
import java.io.Serializable
import java.util.TimeZone

/**
 * A unit as the screens show it: its names, icon, state, last message and position, sensors,
 * counters, fields, drivers and cameras. Times of messages and positions are in seconds; [time],
 * the server time the data was taken at, is in milliseconds.
 *
 * Some screens read a value through a function of the same name (position(), timeZone()...);
 * those functions give the same values.
 */
class UnitModel(
    val id: Long,
    val name: String,
    val uid: String? = null,
    val iconUrl: String? = null,
    val firstPhoneNumber: String? = null,
    val secondPhoneNumber: String? = null,
    val measureSystem: Int? = null,
    val userMeasureSystem: Int? = null,
    var position: Position? = null,
    val state: Int? = null,
    val lastMessage: Long? = null,
    val time: Long? = null,
    val timeZone: TimeZone? = null,
    val mileageCounter: Long? = null,
    val engineHoursCounter: Long? = null,
    val gprsCounter: Long? = null,
    val counters: Counters? = null,
    val parameters: List<Parameter>? = null,
    val customFields: Map<String, Pair<String, String>>? = null,
    val adminFields: Map<String, Pair<String, String>>? = null,
    val trailer: List<Pair<String, Long>>? = null,
    val profileFields: MutableList<ProfileField2>? = null,
    val attachedDrivers: List<DriverModel>? = null,
    val sensors: SensorsState? = null,
    val group: UnitGroup? = null,
    var cameraInfo: UnitCameraInfo? = null
) : Parcelable, Serializable {

    /** Altitude and satellites of the last message. */
    data class Counters(val altitude: Double?, val satellites: Int?) : Serializable

    /** The unit's group, by the ids of its units. */
    data class UnitGroup(val id: Long, val unitIds: List<Long>) : Serializable

    /**
     * What the sensors tell: when the unit was last seen (milliseconds), ignition, movement state
     * (1 or 2 while moving), the distance run and its text ("12 km"), and the fuel of each fuel
     * sensor.
     */
    class SensorsState(
        private val lastSeenTime: Long?,
        private val ignition: Boolean?,
        private val movementState: Int?,
        private val distance: Double?,
        private val distanceText: String?,
        private val fuel: Map<Long, Double>?
    ) : Serializable {
        /**
         * These are plain readers of the private values; each may be null, so callers must handle
         * a missing reading.
         */
        fun lastSeenTime(): Long? = lastSeenTime
        fun ignition(): Boolean? = ignition
        fun movementState(): Int? = movementState
        fun distance(): Double? = distance
        fun distanceText(): String? = distanceText
        fun fuel(): Map<Long, Double>? = fuel
    }

    /**
     * This is a read-only view of cameraInfo, so it changes whenever cameraInfo, info or
     * mergeCameraState stores a new value.
     */
    val cameraState: UnitCameraInfo? get() = cameraInfo

    /**
     * Reads and writes the same cameraInfo field as mergeCameraState and video(); the property has
     * no storage of its own.
     */
    var info: UnitCameraInfo?
        get() = cameraInfo
        set(value) {
            cameraInfo = value
        }

    fun position(): Position? = position

    /**
     * The position is replaced outright, null included; a marker built later by MapMarker.fromUnit
     * reads the new value, and a null position puts it at 0, 0.
     */
    fun updatePosition(position: Position?) {
        this.position = position
    }

    fun lastMessageTime(): Long? = lastMessage

    /** The server time of the data in milliseconds; the device's time when it is not known. */
    fun currentTime(): Long = time ?: System.currentTimeMillis()

    fun timeZone(): TimeZone? = timeZone

    fun sensors(): SensorsState? = sensors

    fun video(): UnitCameraInfo? = cameraInfo

    /**
     * The whole camera info is replaced; no field of the old value is kept.
     */
    fun mergeCameraState(cameraState: UnitCameraInfo) {
        cameraInfo = cameraState
    }

    override fun describeContents(): Int = 0

    /**
     * The whole object goes through Java serialization into the parcel, so createFromParcel
     * returns a new object whose nested objects are new as well. A NotSerializableException is
     * thrown if any held object cannot be serialized.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(this)
    }

    companion object CREATOR : Parcelable.Creator<UnitModel> {
        /**
         * The cast holds for any parcel written by writeToParcel, since that writes this type's
         * serialized form.
         */
        override fun createFromParcel(source: Parcel): UnitModel = source.readSerializable() as UnitModel

        override fun newArray(size: Int): Array<UnitModel?> = arrayOfNulls(size)
    }
}
