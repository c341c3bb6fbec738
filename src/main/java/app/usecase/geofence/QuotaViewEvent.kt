/*
 * Gives every resource id the same answer, from a single offline-mode read; duplicates collapse
 * into one map key, and an empty input yields an empty map.
 */
package app.usecase.geofence

import app.repository.GeofenceRepository
import app.repository.UserSettingsStore
import id.call

/** Whether geofences can be created in each of the resources: not while the app is offline. */
class QuotaViewEvent(
    private val geofenceRepository: GeofenceRepository,
    private val sessionStore: UserSettingsStore
) {
    fun execute(resourceIds: Collection<Long>) = call {
        val canCreate = !sessionStore.isOfflineMode()
        resourceIds.associateWith { canCreate }
    }
}
