/*
 * Declares the state and actions a map settings screen uses: read-only StateFlows for the loaded
 * settings and for whether unit counting is allowed, a load and reset pair, layer lookups, and one
 * setter per map option. Each setter also takes an isEdit flag.
 */
package com.jalberix.bravaro.presentation.settings.screen.mapSettings

import androidx.lifecycle.ViewModel

import com.jalberix.bravaro.domain.entities.Settings

import kotlinx.coroutines.flow.StateFlow

abstract class BaseMapSettingsViewModel : ViewModel() {
    /**
     * This is nullable, so a screen must handle the state before any settings have arrived.
     */
    abstract val settings: StateFlow<Settings?>
    abstract val unitCountAllowed: StateFlow<Boolean>

    abstract fun loadSettings()
    abstract fun resetSettings()
    abstract fun availableLayerIds(): List<Int>
    abstract fun resolveLayerId(mapLayer: Int?): Int
    abstract fun isLayerSupported(mapType: Int): Boolean
    abstract fun setUnitNames(isChecked: Boolean, isEdit: Boolean)
    abstract fun setUnitIcons(isChecked: Boolean, isEdit: Boolean)
    abstract fun setDriverNames(isChecked: Boolean, isEdit: Boolean)
    abstract fun setUnitTrace(isChecked: Boolean, isEdit: Boolean)
    abstract fun setTraffic(isChecked: Boolean, isEdit: Boolean)
    abstract fun setGroupUnits(isChecked: Boolean, isEdit: Boolean)
    abstract fun setGeoFences(isChecked: Boolean, isEdit: Boolean)
    abstract fun setZoomButtons(isChecked: Boolean, isEdit: Boolean)
    abstract fun setLayer(mapType: Int, isEdit: Boolean)

    /** The screen went to the background. Each change is saved as it is made, so nothing is left. */
    open fun onStop() {}
}
