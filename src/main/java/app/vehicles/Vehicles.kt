/*
 * Keeps the vehicle type library in storage and loads it from the server only when the stored list
 * is empty. VehicleStoreImpl reads the local list first. On a miss it asks the remote source and
 * writes the answer back, so later calls read from storage.
 */
package app.vehicles

import app.executor.ThreadExecutor
import app.network.ApiClient
import app.repository.VehicleStore
import app.settings.AppSettings
import app.storage.Storage
import app.units.UnitRemoteSource
import com.jalberix.bravaro.data.model.ProfileTypeLibraryItemData

/** The vehicle types as last loaded (in [storage]). */
class VehicleLocalSource(private val storage: Storage) {
    /**
     * A missing stored object reads as an empty list, which the store treats as a miss.
     */
    var types: List<ProfileTypeLibraryItemData>
        get() = storage.getObject("vehicle_types") ?: emptyList()
        set(value) = storage.put("vehicle_types", value)
}

/** The server's "vehicle" type library. */
class VehicleRemoteSource(val api: ApiClient) {
    /**
     * Builds a new UnitRemoteSource on each call, using the client's current sid.
     */
    fun loadTypes(): List<ProfileTypeLibraryItemData> = UnitRemoteSource(api).getProfileTypes(api.sid)
}

class VehicleStoreImpl(
    private val local: VehicleLocalSource,
    private val remote: VehicleRemoteSource,
    settings: AppSettings,
    threadExecutor: ThreadExecutor
) : VehicleStore {
    /**
     * An empty server answer is stored as well, so the next call asks the server again.
     */
    override fun getVehicleTypes() = local.types.ifEmpty { remote.loadTypes().also { local.types = it } }

    /**
     * Returns the first type with a matching key, or null when none matches. The lookup may load
     * the list from the server first.
     */
    override fun getVehicleType(key: String) = getVehicleTypes().firstOrNull { it.key == key }
}
