/*
 * Keeps map settings in a private SharedPreferences file of their own. `read` unpacks the stored
 * feature mask through FeatureFlags into one Settings object, and `save` writes only the non-null
 * arguments in a single edit. The provider is stored by enum name. Defaults for missing keys are
 * computed on every read and never written back.
 */
package settings

import android.content.Context
import app.map.BaseMapController.Companion.MapProvider
import com.jalberix.bravaro.domain.entities.Settings
import features.MapFeatures

/**
 * The map settings kept on this device: the layer (0 until one is picked), the feature mask, the
 * zoom buttons, and the provider whose engine draws the map (Yandex where its MapKit is in the
 * app, else Google, until one is set).
 */
class MapSettingsStore(context: Context) {

    private val prefs = context.getSharedPreferences("map_settings", Context.MODE_PRIVATE)

    var mapProvider: MapProvider
        get() = prefs.getString(PROVIDER, null)?.let { MapProvider.valueOf(it) }
            ?: if (MapFeatures.isYandexAvailable()) MapProvider.MAP_YANDEX else MapProvider.MAP_GOOGLE
        set(value) = prefs.edit().putString(PROVIDER, value.name).apply()

    fun read(): Settings {
        // With nothing saved the mask is 22, so icons, names and grouping read true and traffic,
        // driver names, traces and geofences read false.
        val flags = prefs.getInt(FLAGS, FeatureFlags.defaultFlags())
        return Settings(
            currentMapLayer = prefs.getInt(LAYER, 0),
            isUseGoogleTraffic = FeatureFlags.isEnabled(flags, Feature.TRAFFIC),
            isUseIcon = FeatureFlags.isEnabled(flags, Feature.UNIT_ICON),
            isUseUnitName = FeatureFlags.isEnabled(flags, Feature.UNIT_NAME),
            isUseDriverName = FeatureFlags.isEnabled(flags, Feature.DRIVER_NAME),
            isClustering = FeatureFlags.isEnabled(flags, Feature.GROUP_UNITS),
            isUseUnitTrace = FeatureFlags.isEnabled(flags, Feature.UNIT_TRACE),
            isShowGeofences = FeatureFlags.isEnabled(flags, Feature.GEO_FENCES),
            isShowZoomButton = prefs.getBoolean(ZOOM_BUTTONS, true)
        )
    }

    /** Saves the values given; a null one keeps what is saved. */
    fun save(layerId: Int?, featureFlags: Int?, showZoomButtons: Boolean?) {
        // All three puts go into one editor and are committed together. With every argument null,
        // the edit is empty and nothing changes.
        prefs.edit().apply {
            layerId?.let { putInt(LAYER, it) }
            featureFlags?.let { putInt(FLAGS, it) }
            showZoomButtons?.let { putBoolean(ZOOM_BUTTONS, it) }
        }.apply()
    }

    private companion object {
        const val PROVIDER = "map_provider"
        const val LAYER = "map_layer"
        const val FLAGS = "map_features"
        const val ZOOM_BUTTONS = "map_zoom_buttons"
    }
}
