/*
 * Turns geofence notification templates into form state and back. fromTemplate reads the ids from
 * the control JSON, shows them at once with their ids as names, and fixes the names when the
 * account's list arrives. check flags an empty choice, and controlParameters writes the choice
 * back into the existing JSON.
 */
package app.ui.notifications.geofence

import android.app.Application
import app.usecase.StreamSettingsUseCase
import app.usecase.geofence.GeofenceListUseCase
import app.usecase.geofence.GeofenceSelectionUseCase
import app.usecase.push.PushTypesUseCase
import app.usecase.push.TelemetryViewEvent
import app.usecase.push.TopicSubscriptionUseCase
import com.google.gson.JsonArray
import com.jalberix.bravaro.domain.entities.NotificationTemplate
import geofence.GeoFenceSelectionModel
import notifications.flow.NotificationFormState
import notifications.flow.NotificationFormViewModel
import notifications.flow.controlJson

/**
 * The geofence form: the notification watches the geofences whose ids the control JSON keeps
 * under "geofences" ("type" 0: a unit enters one).
 */
class GeoFenceNotificationViewModel(
    application: Application,
    pushTypesUseCase: PushTypesUseCase,
    streamSettingsUseCase: StreamSettingsUseCase,
    telemetryViewEvent: TelemetryViewEvent,
    topicSubscriptionUseCase: TopicSubscriptionUseCase,
    geofenceSelectionUseCase: GeofenceSelectionUseCase,
    private val geofenceListUseCase: GeofenceListUseCase
) : NotificationFormViewModel(application, pushTypesUseCase) {

    /** The geofences chosen in the picker. */
    fun updateGeoFences(geoFences: List<GeoFenceSelectionModel.GeoFence>) =
        update { copy(geoFences = geoFences, isGeoFencesError = false) }

    override fun fromTemplate(template: NotificationTemplate, state: NotificationFormState): NotificationFormState {
        val ids = geoFenceIds(template.controlParameters)
        // No request is made when the template names no geofences.
        if (ids.isNotEmpty()) {
            // The names of the template's geofences come from the account's list.
            geofenceListUseCase.geoFences().subscribe { result ->
                result.fold({}, { all ->
                    val names = all.associate { it.id to it.name }
                    // Applied to the form as it is then, so geofences the user added meanwhile get
                    // their names too; an id missing from the account's list keeps its
                    // placeholder.
                    update { copy(geoFences = geoFences.map { it.copy(name = names[it.id] ?: it.name) }) }
                })
            }
        }
        // Placeholders: id 12 shows as 12 until the names come.
        return state.copy(geoFences = ids.map { GeoFenceSelectionModel.GeoFence(it, it.toString()) })
    }

    /**
     * An empty choice sets the error flag; a non-empty one clears it.
     */
    override fun check(state: NotificationFormState) = state.copy(isGeoFencesError = state.geoFences.isEmpty())

    override fun controlParameters(state: NotificationFormState, existing: String): String {
        val json = controlJson(existing)
        json.add(GEOFENCES, JsonArray().apply { state.geoFences.forEach { add(it.id) } })
        // Other keys and an existing type stay: {"type":1,"x":2} with geofences 5 and 9 becomes
        // {"type":1,"x":2,"geofences":[5,9]}.
        if (!json.has(TYPE)) json.addProperty(TYPE, 0)
        return json.toString()
    }

    companion object {
        private const val GEOFENCES = "geofences"
        private const val TYPE = "type"

        /** The ids of the geofences a geofence notification's control JSON names. */
        fun geoFenceIds(controlParameters: String): List<Long> =
            controlJson(controlParameters).getAsJsonArray(GEOFENCES)?.map { it.asLong }.orEmpty()
    }
}
