package app.repository

import com.jalberix.bravaro.data.model.ProfileTypeLibraryItemData

/** The vehicle types of the server's type library, which a unit's profile names by key. */
interface VehicleStore {
    /** Loaded once, then kept. */
    fun getVehicleTypes(): List<ProfileTypeLibraryItemData>

    /** The type of [key], or null when the library has none. */
    fun getVehicleType(key: String): ProfileTypeLibraryItemData?
}
