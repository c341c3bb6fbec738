/*
 * Holds a LogEventUseCase that is set after construction; reading it before it is set throws.
 */
package app.ui.geofence

import app.usecase.LogEventUseCase

/** Holds what the graph injects into it; nothing reads it beyond that yet. */
class GeofenceToolbarView {
    lateinit var logEventUseCase: LogEventUseCase
}
