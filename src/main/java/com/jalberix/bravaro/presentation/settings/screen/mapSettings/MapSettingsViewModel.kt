/*
 * Backs the map settings screen. loadSettings starts two use cases, and their callbacks write the
 * unit-count permission and the loaded settings into StateFlows from viewModelScope. A successful
 * load also rebuilds settingsFlags, a feature bitmask, from the loaded settings. Each feature
 * toggle changes one bit and saves the whole mask, so loadSettings should finish before any toggle
 * is used. If it has not, the other features are saved as they stand in
 * FeatureFlags.defaultFlags(). Zoom buttons and the map layer are saved as separate parameters,
 * outside the mask.
 */
package com.jalberix.bravaro.presentation.settings.screen.mapSettings

import android.content.Context

import androidx.lifecycle.viewModelScope

import common.execute
import layers.MapLayerType
import app.map.BaseMapController as MapController
import app.map2.TileUrlBuilder
import app.repository.UserSettingsStore
import app.executor.ThreadExecutor
import settings.Feature
import settings.FeatureFlags
import usecase.AnalyticsPostEventUseCase
import usecase.GetMonitoringUnitsCountUseCase
import usecase.LoadSettingsUseCase
import usecase.SaveSettingsUseCase

import com.jalberix.bravaro.domain.entities.AnalyticsEvent
import com.jalberix.bravaro.domain.entities.Settings

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class MapSettingsViewModel(

    private var context: Context,
    private val loadSettingsUseCase: LoadSettingsUseCase,
    private val saveSettingsUseCase: SaveSettingsUseCase,
    private val threadExecutor: ThreadExecutor,
    private var analyticsPostEventUseCase: AnalyticsPostEventUseCase,
    private var getMonitoringUnitsCountUseCase: GetMonitoringUnitsCountUseCase,
    private val sessionRepository: UserSettingsStore
) : BaseMapSettingsViewModel() {

    /**
     * This stays null until loadSettingsUseCase succeeds. A failed load leaves it null and only
     * sets _resetVisible.
     */
    private val _settings = MutableStateFlow<Settings?>(null)
    override val settings: StateFlow<Settings?> = _settings.asStateFlow()

    /**
     * It starts as true, so a failed or pending unit count never blocks the option.
     */
    private val _unitCountAllowed = MutableStateFlow(true)
    override val unitCountAllowed: StateFlow<Boolean> = _unitCountAllowed.asStateFlow()

    /**
     * This is set to true only when loading settings fails.
     */
    private val _resetVisible = MutableStateFlow(false)
    private val resetVisible: StateFlow<Boolean> = _resetVisible.asStateFlow()

    /**
     * One bit per Feature, set through FeatureFlags.withFlag. Every feature setter saves the whole
     * value, so it must match the stored settings before a setter runs.
     */
    private var settingsFlags: Int = FeatureFlags.defaultFlags()

    /**
     * Both layer helpers delegate to TileUrlBuilder with the held context.
     */
    override fun availableLayerIds(): List<Int> = TileUrlBuilder.getAvailableLayerIds(context.resources)
    override fun resolveLayerId(mapLayer: Int?): Int = TileUrlBuilder.resolveLayerId(mapLayer, context)

    override fun loadSettings() {
        // The two requests run without waiting for each other. Each state write is launched in
        // viewModelScope, so it is tied to this view model's lifecycle.
        getMonitoringUnitsCountUseCase.execute { result ->
            result.fold(
                onFailure = { },
                onSuccess = {
                    viewModelScope.launch {
                        // Counting is allowed only for 100 units or fewer, so 100 gives true and
                        // 101 gives false. A failure leaves the last value in place.
                        _unitCountAllowed.value = (it <= 100)
                    }
                }
            )
        }

        loadSettingsUseCase.execute { result ->
            result.fold(
                onFailure = {
                    viewModelScope.launch {
                        _resetVisible.value = true
                    }
                },
                onSuccess = { settings ->
                    viewModelScope.launch {
                        _settings.value = settings
                        // The mask is rebuilt starting from its current value, with one call per
                        // loaded setting. Each call sets a different Feature, so the order of
                        // these lines does not change the result.
                        settingsFlags = FeatureFlags.withFlag(settingsFlags, Feature.TRAFFIC, settings.isUseGoogleTraffic)
                        settingsFlags = FeatureFlags.withFlag(settingsFlags, Feature.UNIT_ICON, settings.isUseIcon)
                        settingsFlags = FeatureFlags.withFlag(settingsFlags, Feature.UNIT_NAME, settings.isUseUnitName)
                        settingsFlags = FeatureFlags.withFlag(settingsFlags, Feature.DRIVER_NAME, settings.isUseDriverName)
                        settingsFlags = FeatureFlags.withFlag(settingsFlags, Feature.GROUP_UNITS, settings.isClustering)
                        settingsFlags = FeatureFlags.withFlag(settingsFlags, Feature.GEO_FENCES, settings.isShowGeofences)
                        settingsFlags = FeatureFlags.withFlag(settingsFlags, Feature.UNIT_TRACE, settings.isUseUnitTrace)
                    }
                }
            )
        }
    }

    /**
     * The YANDEX id is always supported. Any other valid type is supported only when the app's map
     * provider is MAP_GOOGLE, and invalid ids return false. For example, a valid non-YANDEX id
     * under a different provider gives false.
     */
    override fun isLayerSupported(mapType: Int): Boolean {
        return when {
            mapType == MapLayerType.YANDEX.id -> true
            MapLayerType.isValid(mapType) -> {
                val appProvider = MapController.getMapProvider(context)
                if (appProvider == MapController.Companion.MapProvider.MAP_GOOGLE) {
                    true
                } else {
                    false
                }
            }
            else -> false
        }
    }

    override fun resetSettings() {
        // Saves with every parameter left at its default
        saveSettingsUseCase.update().execute()
    }

    /**
     * The layer is saved as its own parameter and does not touch settingsFlags. isEdit is passed
     * to the save and posts no analytics here.
     */
    override fun setLayer(mapType: Int, isEdit: Boolean) {
        saveSettingsUseCase.update(layerId = mapType, isEdit = isEdit).execute()
    }

    override fun setGroupUnits(isChecked: Boolean, isEdit: Boolean) {
        // This is the pattern for every mask toggle: update one bit, save the full mask, then post
        // a map_adjustment event only when isEdit is true. The event value ends in _on or _off to
        // match isChecked.
        settingsFlags = FeatureFlags.withFlag(settingsFlags, Feature.GROUP_UNITS, isChecked)
        saveSettingsUseCase.update(featureFlags = settingsFlags).execute()
        if (isEdit) {
            analyticsPostEventUseCase.post(AnalyticsEvent(
                "map_adjustment", "settings_type", if (isChecked) "icon-grouping_on" else "icon-grouping_off"
            )).subscribe { }
        }
    }

    override fun setGeoFences(isChecked: Boolean, isEdit: Boolean) {
        settingsFlags = FeatureFlags.withFlag(settingsFlags, Feature.GEO_FENCES, isChecked)
        saveSettingsUseCase.update(featureFlags = settingsFlags).execute()
        if (isEdit) {
            analyticsPostEventUseCase.post(AnalyticsEvent(
                "map_adjustment", "settings_type", if (isChecked) "geofences_on" else "geofences_off"
            )).subscribe { }
        }
    }

    override fun setZoomButtons(isChecked: Boolean, isEdit: Boolean) {
        // Zoom buttons are not in the mask, so this saves only the one value and passes isEdit
        // through.
        saveSettingsUseCase.update(showZoomButtons = isChecked, isEdit = isEdit).execute()
    }

    override fun setDriverNames(isChecked: Boolean, isEdit: Boolean) {
        settingsFlags = FeatureFlags.withFlag(settingsFlags, Feature.DRIVER_NAME, isChecked)
        saveSettingsUseCase.update(featureFlags = settingsFlags).execute()

        // Only when logged out and turning driver names on, this hides traffic through
        // sessionRepository and posts set_driver_names. That happens before, and separately from,
        // the isEdit event below.
        if (sessionRepository.isLoggedOut()) {
            if (isChecked) {
                sessionRepository.setTrafficVisible(false)
                analyticsPostEventUseCase.post(AnalyticsEvent("set_driver_names")).subscribe { }
            }
        }
        if (isEdit) {
            analyticsPostEventUseCase.post(AnalyticsEvent(
                "map_adjustment", "settings_type", if (isChecked) "driver-names_on" else "driver-names_off"
            )).subscribe { }
        }
    }

    override fun setUnitIcons(isChecked: Boolean, isEdit: Boolean) {
        settingsFlags = FeatureFlags.withFlag(settingsFlags, Feature.UNIT_ICON, isChecked)
        saveSettingsUseCase.update(featureFlags = settingsFlags).execute()
        if (isEdit) {
            analyticsPostEventUseCase.post(AnalyticsEvent(
                "map_adjustment", "settings_type", if (isChecked) "unit-icons_on" else "unit-icons_off"
            )).subscribe { }
        }
    }

    override fun setUnitNames(isChecked: Boolean, isEdit: Boolean) {
        settingsFlags = FeatureFlags.withFlag(settingsFlags, Feature.UNIT_NAME, isChecked)
        saveSettingsUseCase.update(featureFlags = settingsFlags).execute()
        if (isEdit) {
            analyticsPostEventUseCase.post(AnalyticsEvent(
                "map_adjustment", "settings_type", if (isChecked) "unit-names_on" else "unit-names_off"
            )).subscribe { }
        }
    }

    override fun setTraffic(isChecked: Boolean, isEdit: Boolean) {
        // This only changes the TRAFFIC bit. Unlike setDriverNames, it does not call
        // sessionRepository.setTrafficVisible.
        settingsFlags = FeatureFlags.withFlag(settingsFlags, Feature.TRAFFIC, isChecked)
        saveSettingsUseCase.update(featureFlags = settingsFlags).execute()
        if (isEdit) {
            analyticsPostEventUseCase.post(AnalyticsEvent(
                "map_adjustment", "settings_type", if (isChecked) "traffic_on" else "traffic_off"
            )).subscribe { }
        }
    }

    override fun setUnitTrace(isChecked: Boolean, isEdit: Boolean) {
        // Unit trace follows the same save-then-maybe-post order as the other mask toggles.
        settingsFlags = FeatureFlags.withFlag(settingsFlags, Feature.UNIT_TRACE, isChecked)
        saveSettingsUseCase.update(featureFlags = settingsFlags).execute()
        if (isEdit) {
            analyticsPostEventUseCase.post(AnalyticsEvent(
                "map_adjustment", "settings_type", if (isChecked) "unit-trace_on" else "unit-trace_off"
            )).subscribe { }
        }
    }
}
