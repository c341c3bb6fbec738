/*
 * Holds simple app preferences through getters and setters: theme, language, sound, login state
 * and token, selected unit and group, sync and update times, and the refresh interval.
 */
package app.repository

import com.jalberix.bravaro.domain.entities.UnitIconsModel

interface PreferenceStore {
    fun isDarkThemeEnabled(): Boolean
    fun clearPreferences()
    fun isNotificationsEnabled(): Boolean
    fun getLastSyncTime(): Long
    fun isMapLayerEnabled(): Boolean
    fun getUnitIcons(unitIconName: String): UnitIconsModel?
    fun setCompactMode(enabled: Boolean)
    fun setTrackingEnabled(enabled: Boolean)
    fun getLanguage(): String?
    fun isFirstLaunch(): Boolean
    fun setFirstLaunch(firstLaunch: Boolean)
    fun isSoundEnabled(): Boolean
    fun getSelectedUnitId(): Long
    fun setSoundEnabled(enabled: Boolean)
    fun getToken(): String?
    fun isLoggedIn(): Boolean
    fun getSelectedGroupId(): Long?
    fun setSelectedUnitId(unitId: Long)
    fun getServerUrl(): String?
    fun setLanguage(lang: String)
    fun setLastSyncTime(time: Long)
    /**
     * Takes a non-null id, while getSelectedGroupId can still return null.
     */
    fun setSelectedGroupId(groupId: Long)
    fun setUserRowId(rowId: Long)
    fun getUserName(): String?
    fun setTheme(themeMode: Int)
    fun setMapId(mapId: Long)
    fun setLoggedIn(loggedIn: Boolean)
    /**
     * A null token is accepted.
     */
    fun setToken(token: String?)
    fun setRefreshInterval(interval: Long)
    /**
     * The setter takes a Long but this getter returns a nullable Int, so callers handle null and
     * the narrower type.
     */
    fun getRefreshInterval(): Int?
    fun getUnitCount(unitId: Long): Int
    fun getGroupCount(groupId: Long): Int
    fun getLastSelectedGroup(): Long?
    fun getLastUpdateTime(): Long
}
