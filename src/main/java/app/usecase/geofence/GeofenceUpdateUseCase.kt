/*
 * Visibility is stored through the settings store alone, with null as the first argument and the
 * given ids and flag passed on unchanged.
 */
package app.usecase.geofence

import app.repository.GeofenceRepository
import app.repository.UserSettingsStore
import id.call

/** Shows the geofences [ids] on the map, or hides them. */
class GeofenceUpdateUseCase(
    private val geofenceRepository: GeofenceRepository,
    private val sessionStore: UserSettingsStore
) {
    fun execute(ids: List<Long>, visible: Boolean) = call {
        sessionStore.changeGeoFencesVisibility(null, ids, visible)
    }
}
