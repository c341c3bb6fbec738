/*
 * Declares the settings contract the app reads and writes. It covers app-wide values such as
 * theme, map type, sync and server times and tokens, and per-unit values keyed by a unit id
 * together with a session id. A few values are keyed by unit id alone, and there are named flags
 * and longs. It also holds the list of signed-in account logins, one of them current. Only the
 * contract is given here, so storage, defaults and threading belong to the implementation.
 */
package app.settings

import com.jalberix.bravaro.data.model.InfoSectionItemData
import com.jalberix.bravaro.data.model.NavigationMenuItemData
import com.jalberix.bravaro.data.model.ReportExecutionPropertiesData
import com.jalberix.bravaro.data.model.SessionData
import com.jalberix.bravaro.data.model.UnitCardConfigurationData
import com.jalberix.bravaro.data.model.UnitIconData

interface AppSettings {
    fun isNotificationsEnabled(): Boolean
    /**
     * Per-unit queries like this take both the unit id and the session id, so one unit can hold
     * different values under different sessions; pass the same pair to the matching setter.
     */
    fun isUnitMuted(unitId: Long, sessionId: String): Boolean
    fun clearSession()
    fun setSortOrder(order: Int)
    fun isDarkTheme(): Boolean
    fun getUnitCardConfiguration(unitId: Long, sessionId: String): UnitCardConfigurationData
    fun getUserId(): Long
    fun setUnitMuted(unitId: Long, sessionId: String, muted: Boolean)
    fun getSortOrder(): Int
    fun getLanguage(): String
    fun getRefreshInterval(): Int
    fun setUnitCardConfiguration(unitId: Long, sessionId: String, configuration: UnitCardConfigurationData)
    fun isUnitFavorite(unitId: Long, sessionId: String): Boolean
    fun getUnitIcons(): List<UnitIconData>
    fun setUnitFavorite(unitId: Long, sessionId: String, favorite: Boolean)
    fun getUnitInfoSections(unitId: Long, sessionId: String): List<InfoSectionItemData>
    fun getLastLaunch(): Long
    fun setUnitSort(unitId: Long, sessionId: String, sort: Int)
    fun setNotifications(enabled: Boolean)
    fun setLastTab(tab: Int)
    fun isAutoLogin(): Boolean
    fun isGpsEnabled(): Boolean
    fun isUnitTracked(unitId: Long, sessionId: String): Boolean
    fun isCompactMode(): Boolean
    fun setCounters(counters: Map<String, Int>)
    fun setUnitTracked(unitId: Long, sessionId: String, tracked: Boolean)
    fun setGpsEnabled(enabled: Boolean)
    /**
     * Clears the card entry for one unit and session, while clearUnit below takes only the unit
     * id.
     */
    fun clearUnitCard(unitId: Long, sessionId: String)
    fun clearUnit(unitId: Long)
    fun setUnitNavigationMenu(unitId: Long, sessionId: String, menu: List<NavigationMenuItemData>)
    fun setUnitNote(unitId: Long, sessionId: String, note: String)
    /**
     * Reads a long by its name, alongside setFlag and isFlagSet, which address boolean flags by
     * name rather than through a dedicated method.
     */
    fun getLong(name: String): Long
    /**
     * May return null, and the paired setter also accepts null, so callers must handle an absent
     * value.
     */
    fun getReportExecutionProperties(unitId: Long, sessionId: String): ReportExecutionPropertiesData?
    fun getNavigationMenu(unitId: Long, sessionId: String): List<NavigationMenuItemData>
    fun getBaseUrl(): String
    fun setSpeedRange(range: Pair<Int, Int>)
    fun isTrackingEnabled(): Boolean
    fun setCompactMode(enabled: Boolean)
    fun isOfflineMode(): Boolean
    fun isReportEnabled(unitId: Long, sessionId: String): Boolean
    fun getLastSyncTime(): Long
    fun setUnitInfoSections(unitId: Long, sessionId: String, sections: List<InfoSectionItemData>)
    fun setRememberMe(enabled: Boolean)
    fun setShowHints(enabled: Boolean)
    fun getUserName(): String
    fun isPushEnabled(): Boolean
    fun isSoundEnabled(): Boolean
    fun setSoundEnabled(enabled: Boolean)
    fun isAnalyticsEnabled(): Boolean
    /**
     * Returns Long? although setSessionTimeout only takes a non-null Long, so callers must handle
     * null.
     */
    fun getSessionTimeout(): Long?
    fun setMapType(type: Int)
    fun setLastSyncTime(time: Long)
    fun isUnitPinned(unitId: Long, sessionId: String): Boolean
    fun getAccessToken(): String
    fun hasNavigationMenu(unitId: Long, sessionId: String): Boolean
    fun setAccessToken(token: String)
    fun getMapType(): Int
    fun getSpeedRange(): Pair<Int, Int>
    fun setMapHints(enabled: Boolean)
    fun setUserId(userId: Long)
    fun getPushToken(): String
    fun setServerTime(time: Long)
    fun getUnitSort(unitId: Long, sessionId: String): Int
    fun setSessionTimeout(timeout: Long)
    fun setReportExecutionProperties(unitId: Long, sessionId: String, properties: ReportExecutionPropertiesData?)
    fun getServerUrl(): String
    /**
     * Flags are addressed by a free-form name, and isFlagSet with the same name reads what this
     * writes.
     */
    fun setFlag(name: String, enabled: Boolean)
    fun setTheme(theme: Int)
    fun clearUnitNavigationMenu(unitId: Long, sessionId: String)
    fun setLastLaunch(timestamp: Long)
    fun getServerTime(): Long
    fun setTrackingEnabled(enabled: Boolean)
    fun getCounters(): Map<String, Int>
    fun setUserName(value: String)
    fun isFlagSet(name: String): Boolean
    fun setSyncTime(time: Long)
    fun getExtraFilters(): String
    fun getMapStyle(): Int
    fun isUnitSelected(unitId: Long, sessionId: String): Boolean
    fun getUnitRank(unitId: Long): Int
    fun setUnitPinned(unitId: Long, sessionId: String, pinned: Boolean)
    fun getUnitColor(unitId: Long): Int
    fun getMapId(): Long
    /**
     * Nullable, unlike getCurrentUnitId, so callers must handle the case where no last unit id is
     * returned.
     */
    fun getLastUnitId(): Long?
    fun clearFavorite(unitId: Long, sessionId: String)
    fun getCurrentUnitId(): Long
    fun getUnitNote(unitId: Long, sessionId: String): String
    /**
     * Keeps a signed-in session: its user, server time and time zone, and when the account
     * expires. The accounts signed in on this device are kept by login, one of them current.
     */
    fun saveSession(session: SessionData)
    /**
     * Accounts are identified by login string; getCurrentAccount may return null and
     * setCurrentAccount accepts null.
     */
    fun getAccounts(): List<String>
    fun setAccounts(logins: List<String>)
    fun getCurrentAccount(): String?
    fun setCurrentAccount(login: String?)
}
