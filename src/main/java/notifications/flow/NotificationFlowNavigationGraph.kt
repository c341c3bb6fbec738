/*
 * Hosts the navigation graph for creating or editing one notification: a start screen picked from
 * the template's type, plus picker screens for units, geofences and a parameter message. Each
 * picker writes its result into the saved-state handle of the entry below it and then pops back.
 * The start screen reads those keys when it composes. If any key is set, it applies the picked
 * values to its view model; if none is set, it seeds the view model from the template and edit
 * flag. The view models are obtained above the NavHost and captured by every destination.
 */
package notifications.flow

import alarm.AlarmNotificationContent
import app.ui.notifications.alarm.AlarmNotificationViewModel
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavBackStackEntry
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.jalberix.bravaro.di.component.daggerViewModel
import com.jalberix.bravaro.domain.entities.NotificationType
import com.jalberix.bravaro.presentation.MainActivity
import geofence.GeoFenceNotificationContent
import app.ui.notifications.geofence.GeoFenceNotificationViewModel
import geofence.GeoFenceSelectionModel
import geofenceselection.GeoFenceSelectionContent
import app.ui.notifications.geofences.GeofencePickerViewModel
import notifications.paraminmessage.ParamInMessageNotificationScreen
import notifications.paraminmessage.ParamMessageNotificationViewModel
import paraminmessageselection.ParamMessageSelectionContent
import app.ui.notifications.selection.ParamMessageSelectionViewModel
import speed.SpeedNotificationContent
import app.ui.notifications.speed.SpeedNotificationViewModel
import creation.NotificationProcessingStatus
import com.jalberix.bravaro.domain.entities.NotificationTemplate
import app.ui.notifications.camera.ProfileNotificationViewModel
import unitselection.UnitSelectionScreen
import app.ui.notifications.camera.CameraNotificationViewModel
import model.UnitItem

/**
 * onNavigateBack and onNotificationProcessingStatus go unchanged to the four start screens,
 * onHideKeyBoard only to the geofence and parameter-message pickers, and notificationTemplate
 * chooses the start route and also initialises every view model.
 */
@Composable
fun NotificationFlowNavigationGraph(
    isEditMode: Boolean,
    notificationTemplate: NotificationTemplate,
    onNavigateBack: () -> Unit,
    onHideKeyBoard: () -> Unit,
    onNotificationProcessingStatus: (NotificationProcessingStatus) -> Unit,
) {
    // Only these notification types have a flow; anything else renders nothing
    val startRoute = when (notificationTemplate.type) {
        NotificationType.SOS -> "alarm_notification"
        NotificationType.GEOFENCES -> "geo_fence_notification"
        // Two types share one route and one view model, so the template passed to
        // initDefaultValues is the only thing there that can tell them apart.
        NotificationType.SPEED, NotificationType.SPEED_GIS -> "speed_notification"
        NotificationType.PARAMETER_IN_MESSAGE -> "param_in_message_notification"
        else -> null
    } ?: return

    // Precondition: this must be composed directly inside MainActivity; any other context, such as
    // a wrapped one, makes the cast throw.
    val activity = LocalContext.current as MainActivity
    val appComponent = activity.getAppComponent()

    val alarmNotificationViewModel = daggerViewModel {
        appComponent.alarmNotificationViewModel()
    }
    val geoFenceNotificationViewModel = daggerViewModel {
        appComponent.geoFenceNotificationViewModel()
    }
    val paramMessageNotificationViewModel = daggerViewModel {
        appComponent.paramMessageNotificationViewModel()
    }
    val speedNotificationViewModel = daggerViewModel {
        appComponent.speedNotificationViewModel()
    }
    // The unit picker uses two view models: this one, from cameraNotificationViewModel, drives the
    // group list, and the next one, from profileNotificationViewModel, drives the unit list.
    val unitSelectionViewModel = daggerViewModel {
        appComponent.cameraNotificationViewModel()
    }
    val unitListViewModel = daggerViewModel {
        appComponent.profileNotificationViewModel()
    }
    val geoFenceSelectionViewModel = daggerViewModel {
        appComponent.geofencePickerViewModel()
    }
    val paramMessageSelectionViewModel = daggerViewModel {
        appComponent.paramMessageSelectionViewModel()
    }

    // Remembered, so the back stack and each entry's saved-state handle survive recomposition; the
    // picker results depend on that.
    val navController = rememberNavController()

    NavHost(navController = navController, startDestination = startRoute) {

        composable("alarm_notification") {
            // Null means no unit pick has come back yet. The key is never removed after reading,
            // so once a selection returns, later recompositions keep taking the update branch with
            // the same list and do not reach initDefaultValues again.
            val selectedUnits = getSelectedUnits(it)

            if (selectedUnits != null) {
                alarmNotificationViewModel.updateUnits(selectedUnits)
            } else {
                alarmNotificationViewModel.initDefaultValues(isEditMode, notificationTemplate)
            }

            AlarmNotificationContent(
                viewModel = alarmNotificationViewModel,
                onUnitsSelectionClick = { navController.navigate("unit_selection") },
                onNavigateBack = onNavigateBack,
                onNotificationProcessingStatus = onNotificationProcessingStatus
            )
        }

        // This screen can open either the unit picker or the geofence picker, and each writes its
        // own key.
        composable("geo_fence_notification") {
            val selectedUnits = getSelectedUnits(it)
            val selectedGeoFences = getSelectedGeoFences(it)

            // Either key being set counts as a return from a picker, and only the value that came
            // back is applied. For example, after picking geofences only, selectedUnits is null,
            // so updateUnits is skipped and the units keep their earlier value.
            if (selectedUnits != null || selectedGeoFences != null) {
                selectedUnits?.let { units ->
                    geoFenceNotificationViewModel.updateUnits(units)
                }
                selectedGeoFences?.let { fences ->
                    geoFenceNotificationViewModel.updateGeoFences(fences)
                }
            } else {
                geoFenceNotificationViewModel.initDefaultValues(
                    isEditMode = isEditMode,
                    notificationTemplate = notificationTemplate
                )
            }

            GeoFenceNotificationContent(
                viewModel = geoFenceNotificationViewModel,
                onUnitsSelectionClick = { navController.navigate("unit_selection") },
                onGeoFencesSelectionClick = { navController.navigate("geo_fence_selection") },
                onNavigateBack = onNavigateBack,
                onNotificationProcessingStatus = onNotificationProcessingStatus
            )
        }

        // Same read-then-init pattern as the alarm screen; only units can be returned here.
        composable("speed_notification") {
            val selectedUnits = getSelectedUnits(it)

            if (selectedUnits != null) {
                speedNotificationViewModel.updateUnits(selectedUnits)
            } else {
                speedNotificationViewModel.initDefaultValues(isEditMode, notificationTemplate)
            }

            SpeedNotificationContent(
                viewModel = speedNotificationViewModel,
                onUnitsSelectionClick = { navController.navigate("unit_selection") },
                onNavigateBack = onNavigateBack,
                onNotificationProcessingStatus = onNotificationProcessingStatus
            )
        }

        composable("param_in_message_notification") {
            val selectedUnits = getSelectedUnits(it)
            // A missing key becomes "", and empty is treated as nothing returned. So if the picker
            // hands back "" and no units were picked, the else branch runs initDefaultValues
            // instead of applying the empty message.
            val paramMessage = getSelectedParamInMessage(it) ?: ""

            if (selectedUnits != null || paramMessage.isNotEmpty()) {
                selectedUnits?.let { units ->
                    paramMessageNotificationViewModel.updateUnits(units)
                }
                if (paramMessage.isNotEmpty()) {
                    paramMessageNotificationViewModel.updateParamMessage(paramMessage)
                }
            } else {
                paramMessageNotificationViewModel.initDefaultValues(
                    isEditMode = isEditMode,
                    notificationTemplate = notificationTemplate
                )
            }

            ParamInMessageNotificationScreen(
                viewModel = paramMessageNotificationViewModel,
                onSelectUnits = { navController.navigate("unit_selection") },
                onSelectParameters = {
                    navController.navigate("param_in_message_selection")
                },
                onNavigateBack = onNavigateBack,
                onNotificationProcessingStatus = onNotificationProcessingStatus
            )
        }

        composable("unit_selection") {
            // Both unit view models are initialised from the template whenever this destination
            // composes. They are cleared only in onUnitsSelected, before the list is written under
            // "arg_selected_units" for getSelectedUnits to read. If there is no previous entry,
            // the write is skipped but the pop still happens.
            unitSelectionViewModel.initFromNotificationTemplate(notificationTemplate)
            unitListViewModel.initFromNotificationTemplate(notificationTemplate)

            // collectAsState subscribes to each view model's state, so the screen recomposes
            // whenever either list changes.
            UnitSelectionScreen(
                unitGroupListUiState = unitSelectionViewModel.state.collectAsState().value,
                handleUnitGroupListUiEvent = unitSelectionViewModel::handleUiEvent,
                unitListUiState = unitListViewModel.state.collectAsState().value,
                handleUnitListUiEvent = unitListViewModel::handleUiEvent,
                onUnitsSelected = { unitItems ->
                    unitSelectionViewModel.clearState()
                    unitListViewModel.clearState()

                    // Hand the result back to the screen below before leaving
                    navController.previousBackStackEntry?.savedStateHandle?.set(
                        key = "arg_selected_units",
                        value = unitItems
                    )

                    navController.popBackStack()
                }
            )
        }

        // Same hand-back pattern. The key "arg_selected_geo_fences" must match the one read by
        // getSelectedGeoFences, or the geofence screen never sees the result.
        composable("geo_fence_selection") {
            geoFenceSelectionViewModel.initFromNotificationTemplate(notificationTemplate)

            GeoFenceSelectionContent(
                viewModel = geoFenceSelectionViewModel,
                onSelectedGeoFences = { geofences ->
                    geoFenceSelectionViewModel.clearState()

                    navController.previousBackStackEntry?.savedStateHandle?.set(
                        key = "arg_selected_geo_fences",
                        value = geofences
                    )

                    navController.popBackStack()
                },
                onHideKeyBoard = onHideKeyBoard
            )
        }

        // The string is written under "arg_selected_param_in_message"; the parameter-message
        // screen ignores it when it is empty.
        composable("param_in_message_selection") {
            paramMessageSelectionViewModel.initFromNotificationTemplate(notificationTemplate)

            ParamMessageSelectionContent(
                viewModel = paramMessageSelectionViewModel,
                onSelectedParamMessage = { paramMessage ->
                    paramMessageSelectionViewModel.clearState()

                    navController.previousBackStackEntry?.savedStateHandle?.set(
                        key = "arg_selected_param_in_message",
                        value = paramMessage
                    )

                    navController.popBackStack()
                },
                onHideKeyBoard = onHideKeyBoard
            )
        }
    }
}

/**
 * Returns null when the key was never set. get does not check the list's element type, so the
 * writer must store UnitItem values.
 */
private fun getSelectedUnits(navBackStackEntry: NavBackStackEntry) =
    navBackStackEntry
        .savedStateHandle
        .get<List<UnitItem>>("arg_selected_units")

/**
 * Null until the geofence picker has written a result into this entry.
 */
private fun getSelectedGeoFences(navBackStackEntry: NavBackStackEntry) =
    navBackStackEntry
        .savedStateHandle
        .get<List<GeoFenceSelectionModel.GeoFence>>("arg_selected_geo_fences")

/**
 * Null when absent; the caller turns null into "" before testing it.
 */
private fun getSelectedParamInMessage(navBackStackEntry: NavBackStackEntry) =
    navBackStackEntry
        .savedStateHandle
        .get<String>("arg_selected_param_in_message")
