/*
 * Serializable so that it can travel inside UnitModel's serialized parcel.
 */
package model

import java.io.Serializable

/** A driver attached to a unit: the name and its value (such as a phone or code). */
data class DriverModel(val name: String, val value: String) : Serializable {
    fun name(): String = name
}
