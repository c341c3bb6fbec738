/*
 * Declares the settings contract the app reads and writes: login and session state, user and unit
 * selections, map, report, notification and display preferences, and cached lists such as drivers,
 * profile types, map providers and mobile apps. Only signatures are given here, so storage,
 * defaults and persistence are left to the implementing class. Many values come as set/get pairs
 * sharing a name, while several getters have no setter in this interface and so are read-only
 * through it. Nullable return types mark values that may be absent, such as the login, auth token,
 * camera position and last opened unit or group.
 */
package app.settings2

import clock.ServerClock

import com.jalberix.bravaro.data.model.DriverData
import com.jalberix.bravaro.data.model.GroupData
import com.jalberix.bravaro.data.model.MapCameraPositionData
import com.jalberix.bravaro.data.model.MonitoringMode
import com.jalberix.bravaro.data.model.ProfileTypeLibraryItemData
import com.jalberix.bravaro.data.model.SessionData
import com.jalberix.bravaro.data.model.UserData
import com.jalberix.bravaro.data.model.item.MobileAppData
import com.jalberix.bravaro.data.model.item.UnitData
import com.jalberix.bravaro.data.repository.UnitStreamsSettingsData
import com.jalberix.bravaro.data.repository.map.MapProviderData
import com.jalberix.bravaro.data.repository.reports.ReportTemplateData

import datatypes.DataType

interface AppSettings {
    fun getLogin(): String?
    fun setMapCameraPosition(position: MapCameraPositionData?)
    fun getCurrentUnit(): UnitData?
    fun setMapProviders(providers: List<MapProviderData>)
    fun saveSession(session: SessionData, groups: List<GroupData>)
    fun getDrivers(): List<DriverData>
    fun getGroupsUnits(): HashMap<Long, List<Long>>
    fun isLoggedIn(): Boolean
    fun setDarkMode(enabled: Boolean)
    fun isRemembered(): Boolean
    fun setUser(user: UserData)
    fun isDarkMode(): Boolean
    /**
     * Latitude and longitude are read separately and each may be null, so a caller needs both to
     * be non-null before it can form a position.
     */
    fun getLastLatitude(): Double?
    fun setUnitColors(colors: Map<Long, Int>)
    /**
     * Returns a non-null Int for every unit id, so an implementation has to supply some value for
     * ids missing from the map given to setUnitColors.
     */
    fun getUnitColor(unitId: Long): Int
    fun getLastLongitude(): Double?
    fun getAuthToken(): String?
    fun setTabIndex(index: Int)
    fun isCompactMode(): Boolean
    fun getLastOpenedUnit(): Long?
    fun getUserId(): Long
    fun setFontSize(size: Int)
    fun isNotificationsEnabled(): Boolean
    fun setProfileTypes(types: List<ProfileTypeLibraryItemData>)
    fun isSoundEnabled(): Boolean
    fun getLastSyncTime(): Long
    fun isVibrationEnabled(): Boolean
    fun getLastOpenedGroup(): Long?
    fun setCompactMode(enabled: Boolean)
    fun getLastTrackTime(): Long
    fun getSelectedDriverId(): Long?
    fun setNotificationsEnabled(enabled: Boolean)
    fun isAlarmSoundEnabled(): Boolean
    fun setMapType(type: Int)
    fun getSessionHash(): String?
    fun setSearchHistory(queries: List<String>)
    fun getServerClock(): ServerClock?
    fun getTabIndex(): Int
    fun getReportTemplateId(): Long?
    fun getReportTemplates(): List<ReportTemplateData>?
    fun getAccountGroupsUnits(): HashMap<Long, List<Long>>
    /**
     * Takes the report period as two Long bounds plus an optional template and object; the
     * nullable ids match the nullable getReportTemplateId and getReportObjectId.
     */
    fun setReportInterval(from: Long, to: Long, templateId: Long?, objectId: Long?)
    /**
     * The pair is nullable, so callers must handle its absence before destructuring the id and the
     * string.
     */
    fun getLastSelectedItem(): Pair<Long, String>?
    fun setMonitoringMode(mode: MonitoringMode)
    fun isSilentModeEnabled(): Boolean
    fun getProfileTypes(): List<ProfileTypeLibraryItemData>
    fun getMonitoringMode(): MonitoringMode
    fun setLogin(login: String)
    fun setSoundEnabled(enabled: Boolean)
    fun getServerUrl(): String?
    fun setVibrationEnabled(enabled: Boolean)
    fun isShowUnitLabels(): Boolean
    fun getUnitStreamsSettings(unitId: Long): UnitStreamsSettingsData?
    fun setDrivers(drivers: List<DriverData>)
    fun getZoomLevel(): Int?
    fun isShowGeofences(): Boolean
    fun setTrackingEnabled(enabled: Boolean)
    fun isRoutesEnabled(): Boolean
    fun getLanguageCode(): String?
    fun saveItemIds(ids: List<Long>, isGroups: Boolean)
    /**
     * Ids are grouped per DataType in sets, so an id repeated within one type appears only once.
     */
    fun getItemsByType(isGroups: Boolean): Map<DataType, Set<Long>>
    fun getStreamsSettingsForKey(unitId: Long, key: String): UnitStreamsSettingsData?
    fun getRefreshInterval(): Long
    fun getDeviceToken(): String?
    fun clearSession()
    fun isTrackingEnabled(): Boolean
    fun getAppVersion(): String?
    fun getDriverLibraryId(): Long
    fun getDateFormat(): String?
    fun setLastSyncTime(time: Long)
    fun isShowTracks(): Boolean
    fun isHistoryEnabled(): Boolean
    fun getTimeFormat(): String?
    fun getTimeZoneName(): String?
    fun isAutoRefresh(): Boolean
    /**
     * One method serves both account and non-account maps through isAccount. All three group-unit
     * getters return the same shape: a HashMap keyed by group id, each value a list of unit ids.
     */
    fun saveGroupsUnits(groupsUnits: Map<Long, List<Long>>, isAccount: Boolean)
    fun getSelectedUnitIds(): List<Long>
    fun setAuthToken(token: String)
    /**
     * Streams settings are addressed at two levels: per unit through saveUnitStreamsSettings and
     * getUnitStreamsSettings, and per unit plus string key through this method and
     * getStreamsSettingsForKey. Both getters may return null.
     */
    fun saveStreamsSettingsForKey(unitId: Long, key: String, settings: UnitStreamsSettingsData)
    fun isDebugEnabled(): Boolean
    fun isVerboseLogging(): Boolean
    fun isCrashReportingEnabled(): Boolean
    fun getUnitServerClock(unitId: Long): ServerClock?
    fun setHistoryEnabled(enabled: Boolean)
    fun getLastSeenVersion(): String?
    fun setCurrentUnit(unit: UnitData)
    fun getWorkListGroupsUnits(): HashMap<Long, List<Long>>
    fun setAutoRefresh(enabled: Boolean)
    fun clearCache()
    fun getProfileLibraryId(): Long
    fun getSearchHistory(): List<String>
    fun setUnitsSortOrder(order: Map<Long, Long>)
    fun isAnalyticsEnabled(): Boolean
    fun getFontSize(): Int
    fun getPageSize(): Int
    fun setLanguageCode(code: String)
    fun getMapType(): Int
    fun getFilteredItemIds(isGroups: Boolean, onlyVisible: Boolean): List<Long>
    fun setDebugEnabled(enabled: Boolean)
    fun removeMobileApp(app: MobileAppData)
    fun getMapCameraPosition(): MapCameraPositionData?
    fun setAnalyticsEnabled(enabled: Boolean)
    fun saveUnitStreamsSettings(unitId: Long, settings: UnitStreamsSettingsData)
    fun setTutorialDone(done: Boolean)
    fun getReportObjectId(): Long?
    fun isTutorialDone(): Boolean
    fun setOfflineMode(enabled: Boolean)
    fun getItemIds(isGroups: Boolean): List<Long>
    fun setReportTemplates(templates: List<ReportTemplateData>)
    fun isFullscreen(): Boolean
    fun getRetryCount(): Int
    fun isOfflineMode(): Boolean
    fun isTrafficVisible(): Boolean
    fun getPollInterval(): Int
    fun isGeofenceFeatureOn(): Boolean
    fun isSessionValid(): Boolean
    fun getColorScheme(): Int
    fun setLastOpenedUnit(unitId: Long?)
    fun getUnitCount(): Int
    fun getMapProviders(): List<MapProviderData>
    fun setLastOpenedGroup(groupId: Long?)
    fun addMobileApp(app: MobileAppData)
    fun getUnitsSortOrder(): Map<Long, Long>
    fun setDeviceToken(token: String)
    fun isExpertModeEnabled(): Boolean
    fun setUserId(id: Long)
    fun isOfflineAvailable(): Boolean
    fun getGroupCount(): Int
    fun setRemembered(remember: Boolean)
    fun getMobileApps(): List<MobileAppData>
}
