/*
 * Holds a private user settings store handed over at construction.
 */
package app.usecase.geofence

import app.repository.UserSettingsStore

class GeofenceDisplayUseCase(private val sessionStore: UserSettingsStore)
