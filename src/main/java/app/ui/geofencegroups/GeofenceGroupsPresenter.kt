package app.ui.geofencegroups

import app.usecase.geofence.GeofenceGroupCopyUseCase
import app.usecase.geofence.GeofenceGroupSaveUseCase

/** Built by the graph (ScreenComponent) with what it takes; nothing calls it beyond that yet. */
class GeofenceGroupsPresenter(
    private val geofenceGroupCopyUseCase: GeofenceGroupCopyUseCase,
    private val geofenceGroupSaveUseCase: GeofenceGroupSaveUseCase
)
