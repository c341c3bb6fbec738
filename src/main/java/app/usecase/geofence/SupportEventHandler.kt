/*
 * Keeps the user settings store it is given as its one private property.
 */
package app.usecase.geofence

import app.repository.UserSettingsStore

class SupportEventHandler(private val sessionStore: UserSettingsStore)
