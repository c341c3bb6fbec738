/*
 * Declares per-user settings: the server host and URL, map state (type, zoom, size, camera, center
 * and layers such as traffic and satellite), unit visibility and card layout, geofence visibility,
 * UI flags, time and measurement formats, language, and session and logout. It also exposes the
 * user's messages and account and notification status. No member suspends, so each getter returns
 * its value directly and each setter takes the new value as its argument.
 */
package app.repository

import com.jalberix.bravaro.domain.entities.AppUnit
import com.jalberix.bravaro.domain.entities.AppUser
import com.jalberix.bravaro.domain.entities.InfoSectionItem
import com.jalberix.bravaro.domain.entities.MapCameraPositionDomain
import com.jalberix.bravaro.domain.entities.ServerTime
import com.jalberix.bravaro.domain.entities.Settings
import com.jalberix.bravaro.domain.entities.UnitCardConfigurationDomain
import com.jalberix.bravaro.domain.entities.UserMessage
import com.jalberix.bravaro.domain.entities.geofences.GeoFenceDomainEntity
import com.jalberix.bravaro.domain.entities.menu.NavigationMenuItem
import com.jalberix.bravaro.domain.entities.reports.ReportExecutionPropertiesDomain

interface UserSettingsStore {
    fun setUnitCardConfiguration(unitCardConfigurationDomain: UnitCardConfigurationDomain)
    /**
     * The user id is a String here while getUserId returns a Long, so callers convert it before
     * the call.
     */
    fun isFeatureEnabled(cardName: String, id: String, userId: String): Boolean
    fun getMapZoom(): Int
    fun clearSettings()
    fun setServerHost(url: String)
    fun isTrafficVisible(): Boolean
    /**
     * Nullable, unlike getServerUrl, so callers must handle null here.
     */
    fun getServerHost(): String?
    fun isCompactUi(): Boolean
    /**
     * Nullable, so callers must handle having no user.
     */
    fun getCurrentUser(): AppUser?
    fun setCompactUi(compact: Boolean)
    fun getMenuItems(): List<NavigationMenuItem>
    fun isAutoRefresh(): Boolean
    fun isTrackingAllowed(): Boolean
    /**
     * Never null by its type; setReportExecutionProperties writes the same type.
     */
    fun getReportExecutionProperties(): ReportExecutionPropertiesDomain
    fun isMapRotated(): Boolean
    /**
     * Accepts null, and getMapCameraPosition is nullable as well, so both sides must handle null.
     */
    fun setMapCameraPosition(mapCameraPosition: MapCameraPositionDomain?)
    fun clearCache()
    fun isSoundOn(): Boolean
    fun getCurrentUnit(): AppUnit?
    fun isNightMode(): Boolean
    fun getServerUrl(): String
    fun getServerTime(): ServerTime?
    fun getUnitColor(unitId: Long): Int
    fun getMapType(): Int
    /**
     * Keyed by a Long id with a list of Long ids for each key; getUnitCardMap has the same shape.
     */
    fun getUnitGroups(): HashMap<Long, List<Long>>
    fun getSelectedUnitTime(): Long
    fun getMapCenter(): Pair<Long, String>
    fun isSearchEnabled(): Boolean
    /**
     * Accepts null as well as a query string.
     */
    fun setSearchQuery(query: String?)
    fun getSortMode(): Int
    fun setNotificationsOn(on: Boolean)
    fun setRoutesVisible(enabled: Boolean)
    fun setMapType(type: Int)
    fun setTrafficVisible(visible: Boolean)
    fun setSortMode(sortMode: Int)
    /**
     * Takes a pair of Ints, the same shape getMapSize returns.
     */
    fun setMapSize(size: Pair<Int, Int>)
    fun isSatelliteOn(): Boolean
    fun setAutoRefresh(refresh: Boolean)
    fun setLanguageTag(language: String)
    /**
     * One state value goes with the whole list of ids.
     */
    fun setVisibleUnits(unitIds: List<Long>, state: Boolean)
    fun getLastRefreshTime(): Long
    fun setTimeZone(timeZone: String)
    fun clearUserData()
    fun isExpanded(): Boolean
    fun getUserId(): Long
    /**
     * Returns a single String for the whole array of times of one unit.
     */
    fun formatUnitTimes(unitId: Long, times: LongArray): String
    fun isTimeFormat24(): Boolean
    fun isRouteMode(): Boolean
    fun setRouteMode(routeMode: Boolean)
    fun refreshSettings()
    fun isMetricUnits(): Boolean
    fun setDateFormat(format: String)
    fun isLocationShared(): Boolean
    fun setLocationShared(value: Boolean)
    fun setExpanded(expanded: Boolean)
    fun getMapSize(): Pair<Int, Int>
    fun getUnitCardMap(): HashMap<Long, List<Long>>
    fun isGeofenceVisible(): Boolean
    /**
     * Returns a Long, while getMapTimeout returns an Int, so the two are not interchangeable.
     */
    fun getSessionTimeout(): Long
    fun getInfoSections(): List<InfoSectionItem>
    fun clearSession()
    fun isLoginRequired(): Boolean
    fun resetMap()
    /**
     * Takes two flags, so callers choose both whether hidden units are excluded and whether
     * children are included.
     */
    fun getVisibleUnitIds(excludeHidden: Boolean, includeChildren: Boolean): List<Long>
    fun setNightMode(isEnabled: Boolean)
    fun getMapCameraPosition(): MapCameraPositionDomain?
    fun setSatelliteOn(enabled: Boolean)
    fun setMetricUnits(value: Boolean)
    /**
     * Nullable, so callers must handle there being no last selected unit.
     */
    fun getLastSelectedUnitId(): Long?
    fun setTimeFormat24(format24: Boolean)
    fun setSearchEnabled(enabled: Boolean)
    /**
     * Takes no group id, only the includeAll flag.
     */
    fun getUnitIdsForGroup(includeAll: Boolean): List<Long>
    fun setInfoSections(sections: List<InfoSectionItem>)
    fun isRefreshing(): Boolean
    /**
     * clearExcessData defaults to false, so a call that gives only a reason passes false.
     */
    fun logoutUser(reason: String, clearExcessData: Boolean = false)
    fun isLoggedOut(): Boolean
    fun getMapTimeout(): Int
    fun isDebugMode(): Boolean
    /**
     * geofenceId may be null. index and notify both default to false.
     */
    fun changeGeoFencesVisibility(geofenceId: Long?, geofenceIds: List<Long>, visible: Boolean, index: Boolean = false, notify: Boolean = false)
    /**
     * Nullable, so callers must handle there being no last selected geofence.
     */
    fun getLastSelectedGeofenceId(): Long?
    /** The geofences that changeGeoFencesVisibility has set to show on the map. */
    fun getVisibleGeoFences(): List<GeoFenceDomainEntity>
    /**
     * Never null by its type; setUnitCardConfiguration writes the same type.
     */
    fun getUnitCardConfiguration(): UnitCardConfigurationDomain
    fun isOfflineMode(): Boolean
    /**
     * Never null by its type, although setCurrentLanguage accepts null.
     */
    fun getCurrentLanguage(): String

    /**
     * Separate from setLanguageTag, which takes a non-null String.
     */
    fun setCurrentLanguage(language: String?)
    fun setReportExecutionProperties(properties: ReportExecutionPropertiesDomain)

    /**
     * Writes the list that getMenuItems returns.
     */
    fun setMenuItems(items: List<NavigationMenuItem>)

    /** The map settings saved on this device (settings.MapSettingsStore). */
    fun getMapSettings(): Settings

    /** The signed-in user's messages from the server, as the announcements list them. */
    fun getUserMessages(): List<UserMessage>

    fun markUserMessageRead(messageId: Long)

    /** Whole days until the account expires (0 once it has; Int.MAX_VALUE when unknown). */
    fun getAccountDaysLeft(): Int

    /** Whether the history of the notifications the account received holds unread ones. */
    fun hasUnreadNotifications(): Boolean

    /** Whether the system lets the app post notifications (POST_NOTIFICATIONS). */
    fun isNotificationPermissionGranted(): Boolean
}
