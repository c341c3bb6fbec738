/*
 * Keeps a private user settings store received at construction time.
 */
package app.usecase.geofence

import app.repository.UserSettingsStore

class GeofenceStyleUseCase(private val sessionStore: UserSettingsStore)
