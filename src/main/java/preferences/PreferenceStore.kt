/*
 * Wraps a key-value Storage in typed getters and setters. Each getter and its setter share one
 * string key. A getter with no stored value returns either the Storage call's own default, a
 * default given at the call (true for connected, sound, unit labels, sync and clustering; 10, 10,
 * 50 and 3 for the interval, poll, page and retry values), or a fallback after the elvis. Object
 * values go through getObject, whose type parameter is taken from the declared return type, so a
 * key must be read back as the type it was written as. `clear` wipes every key, while `clearCache`
 * drops only the three server-fetched lists.
 */
package preferences

import app.config.ServerConfig
import app.storage.Storage
import com.jalberix.bravaro.data.model.MapCameraPositionData
import com.jalberix.bravaro.data.model.MonitoringMode
import com.jalberix.bravaro.data.model.ProfileTypeLibraryItemData
import com.jalberix.bravaro.data.model.SessionData
import com.jalberix.bravaro.data.model.item.MobileAppData
import com.jalberix.bravaro.data.repository.UnitStreamsSettingsData
import com.jalberix.bravaro.data.repository.map.MapProviderData

/**
 * The typed values behind the session (SessionStore), each under one key of [s]. A value never
 * written reads as its default; the server address is the configured one.
 */
class PreferenceStore(private val s: Storage) {

    /**
     * Removes every key, including the session id, auth token and display choices, not just the
     * cached lists.
     */
    fun clear() = s.clear()
    /**
     * Removes only these three keys. Afterwards getMapProviders and getProfileTypeLibrary return
     * empty lists and every getUnitCounter returns 0.
     */
    fun clearCache() = listOf("map_providers", "profile_types", "unit_counters").forEach(s::remove)

    /**
     * Flags live under a "flag_" prefix: getFlag("x") and setFlag("x", …) both use key "flag_x",
     * so a flag name cannot collide with the other keys unless it repeats one of them after the
     * prefix.
     */
    fun getFlag(name: String): Boolean = s.getBoolean("flag_$name")
    fun setFlag(name: String, value: Boolean) = s.put("flag_$name", value)

    // Session
    fun setSession(session: SessionData) = s.put("session", session)
    fun setSessionId(id: String) = s.put("session_id", id)
    /**
     * Nullable, unlike getAuthToken, so "no session id written" stays distinguishable from an
     * empty id.
     */
    fun getSessionId(): String? = s.getString("session_id")
    fun setGisSessionId(id: String) = s.put("gis_session_id", id)
    fun setSessionExpired(expired: Boolean) = s.put("session_expired", expired)
    fun isSessionExpired(): Boolean = s.getBoolean("session_expired")
    fun setServerTime(time: Long) = s.put("server_time", time)
    fun getServerTime(): Long = s.getLong("server_time")
    fun setTimeZoneValue(value: Int) = s.put("time_zone", value)
    fun getTimeZoneValue(): Int = s.getInt("time_zone")
    fun setDstStart(time: Long) = s.put("dst_start", time)
    /**
     * The first daylight-saving window reads null until written. Its setters take a non-null Long,
     * while the second window's setters below accept null.
     */
    fun getDstStart(): Long? = s.getLongOrNull("dst_start")
    fun setDstEnd(time: Long) = s.put("dst_end", time)
    fun getDstEnd(): Long? = s.getLongOrNull("dst_end")
    /**
     * Accepts null, passing it straight to Storage.put under "dst2_start".
     */
    fun setSecondDstStart(time: Long?) = s.put("dst2_start", time)
    fun getSecondDstStart(): Long? = s.getLongOrNull("dst2_start")
    fun setSecondDstEnd(time: Long?) = s.put("dst2_end", time)
    fun getSecondDstEnd(): Long? = s.getLongOrNull("dst2_end")
    /**
     * Not stored: every call returns ServerConfig.baseUrl(), so clear() and the setters here never
     * change it.
     */
    fun getServerUrl(): String = ServerConfig.baseUrl()
    fun setAuthToken(token: String) = s.put("auth_token", token)
    /**
     * A missing token reads as "", so an absent token and an empty one look the same to callers.
     */
    fun getAuthToken(): String = s.getString("auth_token") ?: ""
    fun setEmail(login: String) = s.put("email", login)
    fun getEmail(): String? = s.getString("email")
    fun setRememberMe(value: Boolean) = s.put("remember_me", value)
    fun isRememberMe(): Boolean = s.getBoolean("remember_me")
    /**
     * Has no setter in this class; the value comes from whatever else writes "auto_login".
     */
    fun isAutoLogin(): Boolean = s.getBoolean("auto_login")
    fun setDebugMode(value: Boolean) = s.put("debug_mode", value)
    fun isDebugMode(): Boolean = s.getBoolean("debug_mode")
    fun getLastError(): String? = s.getString("last_error")
    fun getAppVersion(): String? = s.getString("app_version")
    fun getLastSeenVersion(): String? = s.getString("last_seen_version")
    /**
     * Defaults to true, so before anything writes "connected" the app counts as connected.
     */
    fun isConnected(): Boolean = s.getBoolean("connected", true)

    // User
    fun setUserId(id: Long) = s.put("user_id", id)
    /**
     * Non-null, while getLastUserId below is nullable and uses a different key, "last_user_id".
     */
    fun getUserId(): Long = s.getLong("user_id")
    fun getLastUserId(): Long? = s.getLongOrNull("last_user_id")
    fun setResourceId(id: Long) = s.put("resource_id", id)
    fun getResourceId(): Long = s.getLong("resource_id")
    fun setUserAccessLevel(level: Long) = s.put("access_level", level)
    fun setCanChangePassword(value: Boolean) = s.put("can_change_password", value)
    /**
     * The list may be null, and it is handed to Storage.put as is.
     */
    fun setMobileApps(apps: List<MobileAppData>?) = s.put("mobile_apps", apps)
    fun getMobileApps(): List<MobileAppData>? = s.getObject("mobile_apps")
    fun setMapZonesOld(value: String?) = s.put("map_zones_old", value)
    fun setMapZones(value: String?) = s.put("map_zones", value)
    fun setZnsn(value: String?) = s.put("znsn", value)
    fun setZlg(value: String?) = s.put("zlg", value)
    fun setGprsDuration(value: String?) = s.put("gprs_duration", value)
    fun setShowDirection(value: String) = s.put("show_direction", value)
    fun setMoveDuration(value: Long) = s.put("move_duration", value)
    fun setGeoDataSource(value: String) = s.put("geo_data_source", value)
    fun setGeofenceInsteadAddress(value: Boolean) = s.put("geofence_instead_address", value)
    fun isGeofenceInsteadAddress(): Boolean = s.getBoolean("geofence_instead_address")
    fun setMapSettings(value: Int) = s.put("map_settings", value)
    /**
     * Nullable, so "never set" differs from 0. Compare getMapType, which returns an Int with no
     * null.
     */
    fun getMapSettings(): Int? = s.getIntOrNull("map_settings")
    fun setMapLayer(value: Int) = s.put("map_layer", value)

    // Display
    fun setLanguage(language: String) = s.put("language", language)
    /**
     * A missing language reads as "", not null.
     */
    fun getLanguage(): String = s.getString("language") ?: ""
    fun setAcknowledgedLanguage(language: String?) = s.put("acknowledged_language", language)
    fun getAcknowledgedLanguage(): String? = s.getString("acknowledged_language")
    fun setDateTimeFormat(format: String) = s.put("date_time_format", format)
    /**
     * Falls back to the pattern "yyyy-MM-dd HH:mm:ss" (24-hour clock, seconds included) when no
     * format was saved.
     */
    fun getDateTimeFormat(): String = s.getString("date_time_format") ?: "yyyy-MM-dd HH:mm:ss"
    /**
     * Unlike getDateTimeFormat, this has no fallback and returns null when unset.
     */
    fun getDateFormat(): String? = s.getString("date_format")
    fun setFontSize(size: String) = s.put("font_size", size)
    fun getFontSize(): String? = s.getString("font_size")
    fun getFontStyle(): String? = s.getString("font_style")
    fun setDarkTheme(value: Boolean) = s.put("dark_theme", value)
    fun isDarkTheme(): Boolean = s.getBoolean("dark_theme")
    fun isNightMode(): Boolean = s.getBoolean("night_mode")
    fun setCompactMode(value: Boolean) = s.put("compact_mode", value)
    fun isCompactMode(): Boolean = s.getBoolean("compact_mode")
    fun setFullscreen(value: Boolean) = s.put("fullscreen", value)
    fun isFullscreen(): Boolean = s.getBoolean("fullscreen")
    fun setTabIndex(index: Int) = s.put("tab_index", index)
    fun getTabIndex(): Int = s.getInt("tab_index")
    fun getDefaultTab(): Int? = s.getIntOrNull("default_tab")
    fun setSoundOn(value: Boolean) = s.put("sound_on", value)
    /**
     * On by default; sound counts as on until something writes false.
     */
    fun isSoundOn(): Boolean = s.getBoolean("sound_on", true)
    fun isSilentMode(): Boolean = s.getBoolean("silent_mode")
    fun setAlarmSoundEnabled(value: Boolean) = s.put("alarm_sound", value)
    fun isAlarmSoundEnabled(): Boolean = s.getBoolean("alarm_sound")
    fun setStreamsEnabled(value: Boolean) = s.put("streams_enabled", value)
    fun setAutoRefresh(value: Boolean) = s.put("auto_refresh", value)
    fun isAutoRefresh(): Boolean = s.getBoolean("auto_refresh")
    fun setRouteEnabled(value: Boolean) = s.put("route_enabled", value)
    fun isRouteEnabled(): Boolean = s.getBoolean("route_enabled")
    fun isRoutesVisible(): Boolean = s.getBoolean("routes_visible")
    fun setGeofencesVisible(value: Boolean) = s.put("geofences_visible", value)
    fun isGeofencesVisible(): Boolean = s.getBoolean("geofences_visible")
    fun setUnitLabelsVisible(value: Boolean) = s.put("unit_labels", value)
    /**
     * Labels are shown by default until false is written.
     */
    fun isUnitLabelsVisible(): Boolean = s.getBoolean("unit_labels", true)
    fun setShowTraffic(value: Boolean) = s.put("show_traffic", value)
    fun isShowTraffic(): Boolean = s.getBoolean("show_traffic")
    fun setHistoryEnabled(value: Boolean) = s.put("history_enabled", value)
    fun isHistoryEnabled(): Boolean = s.getBoolean("history_enabled")
    fun setOfflineMode(value: Boolean) = s.put("offline_mode", value)
    fun isOfflineMode(): Boolean = s.getBoolean("offline_mode")
    fun isGpsEnabled(): Boolean = s.getBoolean("gps_enabled")
    fun isUnitListOpen(): Boolean = s.getBoolean("unit_list_open")
    fun isEditMode(): Boolean = s.getBoolean("edit_mode")
    /**
     * Sync and clustering (below) both default to true, unlike most flags here, which rely on the
     * Storage default.
     */
    fun isSyncEnabled(): Boolean = s.getBoolean("sync_enabled", true)
    fun isInitialSyncDone(): Boolean = s.getBoolean("initial_sync_done")
    fun isClusteringEnabled(): Boolean = s.getBoolean("clustering", true)
    fun isLocationShared(): Boolean = s.getBoolean("location_shared")

    // Map and units
    fun setMapType(type: Int) = s.put("map_type", type)
    fun getMapType(): Int = s.getInt("map_type")
    fun setMapCameraPosition(position: MapCameraPositionData?) = s.put("map_camera", position)
    fun getMapCameraPosition(): MapCameraPositionData? = s.getObject("map_camera")
    fun setMapProviders(providers: List<MapProviderData>) = s.put("map_providers", providers)
    /**
     * Empty after clearCache() or before the first save, never null.
     */
    fun getMapProviders(): List<MapProviderData> = s.getObject("map_providers") ?: emptyList()
    fun setProfileTypeLibrary(items: List<ProfileTypeLibraryItemData>) = s.put("profile_types", items)
    fun getProfileTypeLibrary(): List<ProfileTypeLibraryItemData> = s.getObject("profile_types") ?: emptyList()
    /**
     * Stored by enum name, not by ordinal, so reordering MonitoringMode keeps saved values valid.
     */
    fun setMonitoringMode(mode: MonitoringMode) = s.put("monitoring_mode", mode.name)
    /**
     * An unset value reads as WEB. A stored name that matches no MonitoringMode constant makes
     * valueOf throw IllegalArgumentException.
     */
    fun getMonitoringMode(): MonitoringMode = MonitoringMode.valueOf(s.getString("monitoring_mode") ?: MonitoringMode.WEB.name)
    fun getMonitoringSettings(): String? = s.getString("monitoring_settings")
    fun getMonitoringSettingsArray(): String? = s.getString("monitoring_settings_array")
    fun setLastUnitId(id: Long?) = s.put("last_unit_id", id)
    fun getLastUnitId(): Long? = s.getLongOrNull("last_unit_id")
    fun setLastGroupId(id: Long?) = s.put("last_group_id", id)
    fun getLastGroupId(): Long? = s.getLongOrNull("last_group_id")
    fun getLastGeofenceId(): Long? = s.getLongOrNull("last_geofence_id")
    fun getLastDriverId(): Long? = s.getLongOrNull("last_driver_id")
    fun setPrimaryUnit(id: Long) = s.put("primary_unit", id)
    /**
     * Read through getObject as Double, so the value must have been stored as a Double under
     * "last_latitude" (and likewise for "last_longitude").
     */
    fun getLastLatitude(): Double? = s.getObject("last_latitude")
    fun getLastLongitude(): Double? = s.getObject("last_longitude")
    /**
     * The pair's types come only from the declared return type; getObject is not given them in any
     * other way.
     */
    fun getLastSelectedItem(): Pair<Long, String>? = s.getObject("last_selected_item")
    fun setUnitCounters(counters: Map<Long, Int>?) = s.put("unit_counters", counters)
    /**
     * Reads the whole map, then looks up one id. A missing map or a missing id both give 0. For
     * example, with counters {5=3}, getUnitCounter(5) is 3 and getUnitCounter(6) is 0.
     */
    fun getUnitCounter(itemId: Long): Int = s.getObject<Map<Long, Int>>("unit_counters")?.get(itemId) ?: 0
    fun getUnitCount(): Int = s.getInt("unit_count")
    fun setUnitOrder(order: Map<Long, Long>?) = s.put("unit_order", order)
    fun getUnitOrder(): Map<Long, Long>? = s.getObject("unit_order")
    fun setLastSyncTime(time: Long) = s.put("last_sync_time", time)
    fun getLastSyncTime(): Long = s.getLong("last_sync_time")
    fun getLastUpdateTime(): Long = s.getLong("last_update_time")
    fun getLastTrackTime(): Long = s.getLong("last_track_time")
    /**
     * The default of 10 is a bare number; the shown code gives it no unit.
     */
    fun getRefreshInterval(): Long = s.getLong("refresh_interval", 10)
    fun getPollInterval(): Int = s.getInt("poll_interval", 10)
    fun getPageSize(): Int = s.getInt("page_size", 50)
    fun getRetryCount(): Int = s.getInt("retry_count", 3)
    fun setSearchHistory(queries: List<String>) = s.put("search_history", queries)
    fun getSearchHistory(): List<String> = s.getObject("search_history") ?: emptyList()
    /**
     * Four separate puts. Template and object may be null and have getters here; "report_from" and
     * "report_to" are only written in this class.
     */
    fun setReportInterval(from: Long, to: Long, templateId: Long?, objectId: Long?) {
        s.put("report_from", from)
        s.put("report_to", to)
        s.put("report_template", templateId)
        s.put("report_object", objectId)
    }
    fun getReportTemplateId(): Long? = s.getLongOrNull("report_template")
    fun getReportObjectId(): Long? = s.getLongOrNull("report_object")

    // Streams, per unit and per unit and key
    fun getStreamsSettings(unitId: Long): UnitStreamsSettingsData =
        s.getObject("streams_$unitId") ?: UnitStreamsSettingsData(true, emptyMap())
    fun saveUnitStreams(unitId: Long, settings: UnitStreamsSettingsData) = s.put("streams_$unitId", settings)
    /**
     * The braces end the name before "_": unit 42 with type "a" uses key "streams_42_a", which is
     * separate from the unit-wide "streams_42". There is no default here, so an unsaved pair reads
     * null.
     */
    fun getStreamsSettingsFor(unitId: Long, type: String): UnitStreamsSettingsData? = s.getObject("streams_${unitId}_$type")
    fun saveStreamsSettings(unitId: Long, type: String, settings: UnitStreamsSettingsData) =
        s.put("streams_${unitId}_$type", settings)
}
