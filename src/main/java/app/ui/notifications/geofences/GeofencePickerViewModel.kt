/*
 * Holds the picker's state in a StateFlow. initFromNotificationTemplate seeds the chosen ids from
 * the template and loads the account's geofences, toggle flips one id, and selectedGeoFences reads
 * the result. The template field ties each load to the template that started it.
 */
package app.ui.notifications.geofences

import androidx.lifecycle.ViewModel
import app.ui.notifications.geofence.GeoFenceNotificationViewModel
import app.usecase.geofence.GeofenceListUseCase
import app.usecase.geofence.GeofenceSelectionUseCase
import com.jalberix.bravaro.domain.entities.NotificationTemplate
import geofence.GeoFenceSelectionModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * The geofence picker: the account's geofences, with those the template watches chosen at first;
 * the choice is kept until [clearState].
 */
class GeofencePickerViewModel(
    geofenceSelectionUseCase: GeofenceSelectionUseCase,
    private val geofenceListUseCase: GeofenceListUseCase
) : ViewModel() {

    private val mutableState = MutableStateFlow(GeoFenceSelectionModel())
    val state: StateFlow<GeoFenceSelectionModel> = mutableState.asStateFlow()

    private var template: NotificationTemplate? = null

    fun initFromNotificationTemplate(notificationTemplate: NotificationTemplate) {
        // The same template object again keeps the user's toggles and skips a reload.
        if (template === notificationTemplate) return
        template = notificationTemplate
        val chosen = GeoFenceNotificationViewModel.geoFenceIds(notificationTemplate.controlParameters).toSet()
        mutableState.value = GeoFenceSelectionModel(selected = chosen, isLoading = true)
        geofenceListUseCase.geoFences().subscribe { result ->
            if (template !== notificationTemplate) return@subscribe
            result.fold(
                { mutableState.update { it.copy(isLoading = false) } },
                { all ->
                    val geoFences = all.map { GeoFenceSelectionModel.GeoFence(it.id, it.name) }
                    mutableState.update { it.copy(geoFences = geoFences, isLoading = false) }
                }
            )
        }
    }

    fun toggle(geoFence: GeoFenceSelectionModel.GeoFence) = mutableState.update {
        it.copy(selected = if (geoFence.id in it.selected) it.selected - geoFence.id else it.selected + geoFence.id)
    }

    /** The chosen geofences, in the order of the list. */
    fun selectedGeoFences(): ArrayList<GeoFenceSelectionModel.GeoFence> =
        state.value.let { s -> ArrayList(s.geoFences.filter { it.id in s.selected }) }

    fun clearState() {
        // Clearing the template too lets the same template load afresh next time.
        template = null
        mutableState.value = GeoFenceSelectionModel()
    }
}
