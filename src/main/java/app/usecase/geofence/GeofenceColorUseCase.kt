/*
 * Keeps the user settings store it is given as a private property.
 */
package app.usecase.geofence

import app.repository.UserSettingsStore

class GeofenceColorUseCase(private val sessionStore: UserSettingsStore)
