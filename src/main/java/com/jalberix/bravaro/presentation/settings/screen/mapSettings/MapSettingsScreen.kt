/*
 * Builds the map settings UI as a nested navigation graph with two destinations: a main list of
 * settings and a map layer picker. MapSettingsScreen hosts the graph, AllMapSettingsScreen renders
 * the list, and a tap on the layer row navigates to the picker with the current layer index in the
 * route. The list loads settings through the view model when it first appears and reads settings
 * and the unit-trace permission flag from view-model flows as Compose state. Each switch sends its
 * new value back to a matching view-model setter together with isEdit, and OnLifecycleEvent
 * forwards ON_STOP to the view model.
 */
package com.jalberix.bravaro.presentation.settings.screen.mapSettings

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

import ui.appbar.AppBar

import com.fleetlogix.quantum.R
import com.jalberix.bravaro.domain.entities.Settings

import app.map2.TileUrlBuilder

import app.item.SettingsItem as SettingsMenuItem

import switchitem.SettingsSwitchItem

import theme.AppTheme

/**
 * Hosts both settings pages in one surface-coloured box, so moving between the list and the layer
 * picker happens inside this NavHost and does not touch the caller's navigation.
 */
@Composable
fun MapSettingsScreen(
    navigateBack: () -> Unit,
    viewModel: BaseMapSettingsViewModel,
    isEdit: Boolean = false
) {

    Box(modifier = Modifier
        .fillMaxWidth()
        .background(MaterialTheme.colors.surface)) {
        // The controller is remembered in this composition, so the inner back stack survives
        // recompositions but belongs only to this screen.
        val navController = rememberNavController()
        NavHost(
            navController = navController,
            startDestination = "main"
        ) {
            composable("main") {
                // For layer index 3, onMapLayerClick navigates to the route "layers/3", which the
                // destination below parses back into an Int.
                AllMapSettingsScreen(
                    navigateBack = navigateBack,
                    viewModel = viewModel,
                    onMapLayerClick = { navController.navigate("layers/${it}") },
                    isEdit = isEdit
                )
            }
            composable("layers/{layerId}") { it ->
                val layerIdString = it.arguments?.getString("layerId")
                // A missing argument gives null here, which is passed on to resolveLayerId.
                // toInt throws on non-numeric text, but routes built by onMapLayerClick always
                // hold an Int.
                val layerId = layerIdString?.toInt()
                // The route already carries the index resolved on the main screen. It goes through
                // resolveLayerId once more before use.
                val index = viewModel.resolveLayerId(layerId)
                // Navigating up only pops this inner back stack to "main"; leaving the whole
                // settings screen goes through navigateBack on the main page.
                MapLayersScreen(
                    selectedLayer = index,
                    viewModel = viewModel,
                    onNavigateUp = { navController.popBackStack() },
                    isEdit = isEdit
                )
            }

        }

    }
}

/**
 * Draws the map settings list and passes each change to the view model; every setter gets isEdit
 * as well.
 */
@Composable
fun AllMapSettingsScreen(
    navigateBack: () -> Unit,
    viewModel: BaseMapSettingsViewModel,
    onMapLayerClick: (Int) -> Unit,
    isEdit: Boolean = false
) {
    // Keyed on the view model, so loadSettings runs once when this page enters composition and
    // again only if a different view model is passed, not on every recomposition.
    LaunchedEffect(viewModel) { viewModel.loadSettings() }

    // Holds null until settings are available; while it is null, only the map layer row is drawn.
    val settingsState: State<Settings?> = viewModel.settings.collectAsState()
    val unitTraceState: State<Boolean> = viewModel.unitCountAllowed.collectAsState()

    // Sends the system back press to navigateBack, the same action as the app bar's navigation
    // button.
    BackHandler { navigateBack() }

    OnLifecycleEvent { _, event ->
        when (event) {
            // Only ON_STOP is forwarded; every other lifecycle event is ignored.
            Lifecycle.Event.ON_STOP -> viewModel.onStop()
            else -> Unit
        }
    }

    Scaffold(
        topBar = {
            AppBar(title = stringResource(R.string.map_settings),
                onNavigationClick = { navigateBack() })
        },
        backgroundColor = AppTheme.colors.background,
        content = { paddingValues ->
            val settings = unwrapSettings(settingsState)
            val currentLayerIndex = viewModel.resolveLayerId(settings?.currentMapLayer)
            Column(modifier = Modifier.padding(paddingValues)) {
                // Shown even while settings is null, in which case resolveLayerId receives null
                // for the current layer.
                SettingsMenuItem(
                    title = stringResource(R.string.map_layer),
                    valueText = TileUrlBuilder.getLayerName(
                        currentLayerIndex,
                        LocalContext.current.resources
                    ),
                    onClick = { onMapLayerClick(currentLayerIndex) }
                )

                // apply makes the Settings fields the receiver, so isUseIcon and the other flags
                // below are read from the loaded settings.
                settings
                    ?.apply {
                        // The traffic switch appears only when the view model reports that the
                        // current layer supports it.
                        if (viewModel.isLayerSupported(currentLayerIndex)) {
                            SettingsSwitchItem(
                                text = stringResource(R.string.map_traffic),
                                initialCheckedState = isUseGoogleTraffic,
                                onCheckedChange = { travelingTrafficEnabled ->
                                    viewModel.setTraffic(travelingTrafficEnabled, isEdit)
                                },
                            )
                        }

                        SettingsSwitchItem(
                            text = stringResource(R.string.units_icons),
                            initialCheckedState = isUseIcon,
                            onCheckedChange = { visibility -> viewModel.setUnitIcons(visibility, isEdit) },
                        )

                        SettingsSwitchItem(
                            text = stringResource(R.string.units_names),
                            initialCheckedState = isUseUnitName,
                            onCheckedChange = { visibility -> viewModel.setUnitNames(visibility, isEdit) },
                        )

                        SettingsSwitchItem(
                            text = stringResource(R.string.setting_driver_names),
                            initialCheckedState = isUseDriverName,
                            onCheckedChange = { visibility -> viewModel.setDriverNames(visibility, isEdit) },
                        )

                        SettingsSwitchItem(
                            text = stringResource(R.string.group_units),
                            initialCheckedState = isClustering,
                            onCheckedChange = { clustering -> viewModel.setGroupUnits(clustering, isEdit) },
                        )

                        // The switch is on only when both the saved preference and the permission
                        // flag are true; with isUseUnitTrace true but the flag false, it shows as
                        // off and disabled.
                        SettingsSwitchItem(
                            text = stringResource(R.string.unit_trace),
                            initialCheckedState = isUseUnitTrace && unwrapFlag(unitTraceState),
                            onCheckedChange = { show -> viewModel.setUnitTrace(show, isEdit) },
                            isEnabled = unwrapFlag(unitTraceState)
                        )

                        SettingsSwitchItem(
                            text = stringResource(R.string.geofences),
                            initialCheckedState = isShowGeofences,
                            onCheckedChange = { show -> viewModel.setGeoFences(show, isEdit) })

                        SettingsSwitchItem(
                            text = stringResource(R.string.zoom_buttons),
                            initialCheckedState = isShowZoomButton,
                            onCheckedChange = { show -> viewModel.setZoomButtons(show, isEdit) })
                    }
            }
        },
    )
}

/**
 * Calls onEvent for each lifecycle event of the current LocalLifecycleOwner while this composable
 * is in composition.
 */
@Composable
fun OnLifecycleEvent(
    onEvent: (owner: LifecycleOwner, event: Lifecycle.Event) -> Unit
) {
    // Wrapping the callback lets the observer always call the latest lambda without being removed
    // and added again on each recomposition.
    val eventHandler = rememberUpdatedState(onEvent)
    val lifecycleOwner = rememberUpdatedState(LocalLifecycleOwner.current)

    // Keyed on the owner, so if LocalLifecycleOwner changes, the old observer is disposed and a
    // new one is registered on the new lifecycle.
    DisposableEffect(lifecycleOwner.value) {
        val lifecycle = lifecycleOwner.value.lifecycle
        val observer = LifecycleEventObserver { owner, event ->
            eventHandler.value(owner, event)
        }

        lifecycle.addObserver(observer)
        // Removing the observer on dispose ties the subscription to this composable.
        onDispose {
            lifecycle.removeObserver(observer)
        }
    }
}

/**
 * Reading state.value inside the Scaffold content makes that content recompose whenever the
 * settings flow emits.
 */
private fun unwrapSettings(state: State<Settings?>): Settings? = state.value

private fun unwrapFlag(state: State<Boolean>): Boolean = state.value
