/*
 * Keeps the settings store passed in; it declares no methods.
 */
package app.usecase.tripsettings

import app.repository.UserSettingsStore

class TripSettings(private val sessionStore: UserSettingsStore)
