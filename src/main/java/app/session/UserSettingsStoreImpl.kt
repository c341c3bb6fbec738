/*
 * Answers the screens' questions about the user, server, display, map, units and geofences by
 * delegating to stores it does not own. Device values such as formats, dark mode, camera and last
 * unit live in the SessionStore of preferences.storage. Flags, sort order and the per-user layouts
 * live in AppSettings, the layouts keyed by unit 0 and the signed-in user's id read anew on each
 * call. Units and geofences come from their local sources. Signing out calls the server first,
 * then clears the session, and drops settings and caches only on request; a few getters build
 * helper repositories or make an api call each time.
 */
package app.session

import com.jalberix.bravaro.domain.entities.Settings
import settings.MapSettingsStore
import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import app.config.ServerConfig
import app.executor.ThreadExecutor
import app.expiration.ExpirationLocalSource
import app.expiration.ExpirationRepositoryImpl
import app.geofences.GeofenceLocalSource
import app.geofences.GeofenceRemoteSource
import app.prefs.Preferences
import app.properties.PropertyRemoteSource
import app.reports.ReportLocalSource
import app.repository.UserSettingsStore
import app.settings.AppSettings
import app.settings.SettingsRemoteSource
import app.units.UnitLocalSource
import app.units.UnitRemoteSource
import app.units.toAppUnit
import app.usecase.message.UserMessageService
import app.vehicles.VehicleLocalSource
import com.jalberix.bravaro.data.model.InfoSectionItemData
import com.jalberix.bravaro.data.model.MapCameraPositionData
import com.jalberix.bravaro.data.model.NavigationMenuItemData
import com.jalberix.bravaro.data.model.ReportExecutionPropertiesData
import com.jalberix.bravaro.data.model.UnitCardConfigurationData
import com.jalberix.bravaro.domain.entities.AppUnit
import com.jalberix.bravaro.domain.entities.AppUser
import com.jalberix.bravaro.domain.entities.InfoSectionItem
import com.jalberix.bravaro.domain.entities.MapCameraPositionDomain
import com.jalberix.bravaro.domain.entities.ServerTime
import com.jalberix.bravaro.domain.entities.UnitCardConfigurationDomain
import com.jalberix.bravaro.domain.entities.UserMessage
import com.jalberix.bravaro.domain.entities.geofences.GeoFenceDomainEntity
import com.jalberix.bravaro.domain.entities.menu.NavigationMenuItem
import com.jalberix.bravaro.domain.entities.reports.ReportExecutionPropertiesDomain
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The user's settings and the session for the screens: display and map settings in the session
 * (SessionStore), app-wide choices in [settings] (the unit card, menu, info sections and report
 * choices under unit 0 of the signed-in user), and the units and geofences as the local sources
 * keep them.
 */
class UserSettingsStoreImpl(
    private val settings: AppSettings,
    private val settingsRemote: SettingsRemoteSource,
    private val unitRemote: UnitRemoteSource,
    private val units: UnitLocalSource,
    private val preferences: Preferences,
    vehicleLocalSource: VehicleLocalSource,
    private val geofences: GeofenceLocalSource,
    private val reports: ReportLocalSource,
    private val threadExecutor: ThreadExecutor,
    geofenceRemoteSource: GeofenceRemoteSource,
    private val context: Context
) : UserSettingsStore {

    /**
     * The session and the plain keys used below (server_host, time_zone_id, map_size) are both
     * reached through preferences.storage.
     */
    private val session = preferences.storage.session
    private val store = preferences.storage
    /**
     * A getter, so the layouts follow whichever user is signed in without rebuilding this object;
     * with no user the id is 0, as getCurrentUser treats it.
     */
    private val owner get() = settings.getUserId().toString()

    private fun flag(name: String) = settings.isFlagSet(name)
    private fun flag(name: String, value: Boolean) = settings.setFlag(name, value)

    // Session and user
    override fun getCurrentUser(): AppUser? = settings.getUserId().takeIf { it != 0L }
        ?.let { AppUser(it, settings.getUserName(), store.named("session").getBoolean("can_change_password")) }
    override fun getUserId(): Long = settings.getUserId()
    /**
     * Login is judged by the access token and logout by the session hash, two separate values;
     * clearUserData is the only method here that empties the token.
     */
    override fun isLoginRequired(): Boolean = settings.getAccessToken().isEmpty()
    override fun isLoggedOut(): Boolean = session.getSessionHash().isNullOrEmpty()
    /**
     * A missing timeout reads as 0.
     */
    override fun getSessionTimeout(): Long = settings.getSessionTimeout() ?: 0
    override fun isDebugMode(): Boolean = session.isDebugEnabled()
    override fun isOfflineMode(): Boolean = session.isOfflineMode()
    override fun isTrackingAllowed(): Boolean = settings.isTrackingEnabled()

    /** Reads the user's properties again from the server into the session. */
    override fun refreshSettings() {
        // When the user is not found, loadUser gives null and the session keeps its old user.
        settingsRemote.loadUser(settings.getUserId())?.let(session::setUser)
    }

    /** Signs out on the server and ends the session; [clearExcessData] also drops the settings and caches. */
    override fun logoutUser(reason: String, clearExcessData: Boolean) {
        // A failing server logout is ignored so the local session is still cleared; it runs before
        // clearSession, which empties the unit client's sid.
        runCatching { settingsRemote.logout() }
        clearSession()
        if (clearExcessData) {
            clearSettings()
            clearCache()
        }
    }

    override fun clearSession() {
        session.clearSession()
        // Later calls through that client go without a session id.
        unitRemote.api.sid = ""
    }

    override fun clearUserData() {
        session.clearSession()
        // An empty token makes isLoginRequired true.
        settings.setAccessToken("")
    }

    override fun clearSettings() = settings.clearSession()

    override fun clearCache() {
        session.clearCache()
        // Drops the session cache and the kept units; the settings stay.
        units.clear()
    }

    // Server
    override fun setServerHost(url: String) {
        // Kept for getServerHost and set on ServerConfig as well.
        store.put("server_host", url)
        ServerConfig.serverAddress = url
    }
    override fun getServerHost(): String? = store.getString("server_host")
    override fun getServerUrl(): String = ServerConfig.baseUrl()

    /** The server's time now, in its zone (or in the zone set by setTimeZone); null while signed out. */
    override fun getServerTime(): ServerTime? = if (isLoggedOut()) null else session.serverClockNow().let { clock ->
        ServerTime(clock.time, store.getString("time_zone_id")?.let(TimeZone::getTimeZone) ?: clock.timeZone)
    }
    /**
     * Stores a zone id that getServerTime prefers to the server's own; TimeZone.getTimeZone turns
     * an id it does not know into GMT.
     */
    override fun setTimeZone(timeZone: String) = store.put("time_zone_id", timeZone)

    /** The times (seconds) in the server's zone, in the time format, joined by ", ". */
    override fun formatUnitTimes(unitId: Long, times: LongArray): String {
        // Signed out there is no server time, so the format keeps the device's default zone. Times
        // are seconds: 90 becomes Date(90000).
        val format = SimpleDateFormat(session.getTimeFormat(), Locale.getDefault())
        getServerTime()?.let { format.timeZone = it.timeZone }
        return times.joinToString(", ") { format.format(Date(it * 1000)) }
    }
    /**
     * True for FORMAT_24, whose hours are "HH", false for FORMAT_12 with "hh"; any stored format
     * with a capital H counts as 24-hour.
     */
    override fun isTimeFormat24(): Boolean = "H" in session.getTimeFormat()
    override fun setTimeFormat24(format24: Boolean) = session.setTimeFormat(if (format24) FORMAT_24 else FORMAT_12)
    override fun setDateFormat(format: String) = session.setTimeFormat(format)

    // Display
    override fun isNightMode(): Boolean = session.isDarkMode()
    override fun setNightMode(isEnabled: Boolean) = session.setDarkMode(isEnabled)
    override fun isCompactUi(): Boolean = session.isCompactMode()
    override fun setCompactUi(compact: Boolean) = session.setCompactMode(compact)
    override fun isSoundOn(): Boolean = session.isSoundEnabled()
    override fun isAutoRefresh(): Boolean = session.isAutoRefresh()
    override fun setAutoRefresh(refresh: Boolean) = session.setAutoRefresh(refresh)
    override fun isRefreshing(): Boolean = session.isAutoRefresh()
    override fun setNotificationsOn(on: Boolean) = settings.setNotifications(on)
    /**
     * Metric is stored as the inverse imperial flag, so an unset flag means metric.
     */
    override fun isMetricUnits(): Boolean = !flag(IMPERIAL)
    override fun setMetricUnits(value: Boolean) = flag(IMPERIAL, !value)
    /**
     * An empty stored code falls back to the device language.
     */
    override fun getCurrentLanguage(): String = session.getLanguageCode().ifEmpty { Locale.getDefault().language }
    /**
     * Null is stored as empty, which getCurrentLanguage reads as the device language.
     */
    override fun setCurrentLanguage(language: String?) = session.setLanguageCode(language.orEmpty())
    override fun setLanguageTag(language: String) = session.setLanguageCode(language)
    override fun isSearchEnabled(): Boolean = flag("search")
    override fun setSearchEnabled(enabled: Boolean) = flag("search", enabled)
    override fun setSearchQuery(query: String?) = store.put("search_query", query)
    override fun getSortMode(): Int = settings.getSortOrder()
    override fun setSortMode(sortMode: Int) = settings.setSortOrder(sortMode)
    override fun isExpanded(): Boolean = flag("expanded")
    override fun setExpanded(expanded: Boolean) = flag("expanded", expanded)
    override fun isRouteMode(): Boolean = flag("route_mode")
    override fun setRouteMode(routeMode: Boolean) = flag("route_mode", routeMode)
    override fun isLocationShared(): Boolean = flag("location_shared")
    override fun setLocationShared(value: Boolean) = flag("location_shared", value)
    /**
     * Features are on unless a flag named "feature_off.<card>.<id>.<user>" is set.
     */
    override fun isFeatureEnabled(cardName: String, id: String, userId: String): Boolean = !flag("feature_off.$cardName.$id.$userId")

    override fun getUnitCardConfiguration(): UnitCardConfigurationDomain =
        // A layout stored before its sensors were kept has none.
        settings.getUnitCardConfiguration(0, owner).let { UnitCardConfigurationDomain(it.title, it.subtitle, it.bottomRow, it.indicators, it.sensors.orEmpty()) }
    override fun setUnitCardConfiguration(unitCardConfigurationDomain: UnitCardConfigurationDomain) = with(unitCardConfigurationDomain) {
        settings.setUnitCardConfiguration(0, owner, UnitCardConfigurationData(title, subtitle, bottomRow, indicators, sensors))
    }
    /**
     * Read afresh from a new MapSettingsStore on each call.
     */
    override fun getMapSettings(): Settings = MapSettingsStore(context).read()

    // What the shell shows at its start (the root presenter)
    private val userMessages = UserMessageRepositoryImpl(SessionLocalSource(store), threadExecutor)
    /**
     * Builds the service on each call, but on the message repository built once above, so its
     * paging offset carries over between calls.
     */
    override fun getUserMessages(): List<UserMessage> = UserMessageService(this, userMessages).messages()
    override fun markUserMessageRead(messageId: Long) = userMessages.markUserMessageRead(messageId)
    /**
     * Builds the expiration repository on the shared storage each call and returns only its days
     * left.
     */
    override fun getAccountDaysLeft(): Int = ExpirationRepositoryImpl(ExpirationLocalSource(store), threadExecutor).getExpirationInfo(false).daysLeft
    /**
     * An api call through the unit client each time; true when any returned entry is unread, false
     * when there are none.
     */
    override fun hasUnreadNotifications(): Boolean = PropertyRemoteSource(unitRemote.api).history(null, 0, 0).any { !it.isRead }
    override fun isNotificationPermissionGranted(): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED

    /**
     * Menu, info sections and report choices are all stored under unit 0 and owner, copied field
     * by field between data and domain types.
     */
    override fun getMenuItems(): List<NavigationMenuItem> = settings.getNavigationMenu(0, owner).map { NavigationMenuItem(it.id, it.isVisible) }
    override fun setMenuItems(items: List<NavigationMenuItem>) =
        settings.setUnitNavigationMenu(0, owner, items.map { NavigationMenuItemData(it.id, it.isVisible) })
    override fun getInfoSections(): List<InfoSectionItem> =
        settings.getUnitInfoSections(0, owner).map { InfoSectionItem(it.type, it.isVisible, it.isOpen) }
    override fun setInfoSections(sections: List<InfoSectionItem>) =
        settings.setUnitInfoSections(0, owner, sections.map { InfoSectionItemData(it.type, it.isVisible, it.isOpen) })
    /**
     * With nothing stored, every field of the answer is null.
     */
    override fun getReportExecutionProperties(): ReportExecutionPropertiesDomain =
        settings.getReportExecutionProperties(0, owner).let { ReportExecutionPropertiesDomain(it?.templateId, it?.objectId, it?.orientation) }
    override fun setReportExecutionProperties(properties: ReportExecutionPropertiesDomain) = with(properties) {
        settings.setReportExecutionProperties(0, owner, ReportExecutionPropertiesData(templateId, objectId, orientation))
    }

    // Map
    override fun getMapZoom(): Int = session.getZoomLevel() ?: DEFAULT_ZOOM
    override fun getMapType(): Int = session.getMapType()
    override fun setMapType(type: Int) = session.setMapType(type)
    override fun isSatelliteOn(): Boolean = flag("satellite")
    override fun setSatelliteOn(enabled: Boolean) = flag("satellite", enabled)
    override fun isTrafficVisible(): Boolean = session.isTrafficVisible()
    override fun setTrafficVisible(visible: Boolean) = session.setShowTraffic(visible)
    override fun setRoutesVisible(enabled: Boolean) = session.setRouteEnabled(enabled)
    override fun isMapRotated(): Boolean = flag("map_rotated")
    override fun getMapTimeout(): Int = session.getPollInterval()
    override fun getMapCameraPosition(): MapCameraPositionDomain? =
        session.getMapCameraPosition()?.let { MapCameraPositionDomain(it.latitude, it.longitude, it.zoom, it.bearing) }
    override fun setMapCameraPosition(mapCameraPosition: MapCameraPositionDomain?) =
        session.setMapCameraPosition(mapCameraPosition?.run { MapCameraPositionData(latitude, longitude, zoom, bearing) })
    /**
     * Forgets the camera, so getMapCameraPosition then gives null, and sets map type 0.
     */
    override fun resetMap() {
        session.setMapCameraPosition(null)
        session.setMapType(0)
    }
    /**
     * (0, 0) until setMapSize has stored a size.
     */
    override fun getMapSize(): Pair<Int, Int> = store.getObject("map_size") ?: Pair(0, 0)
    override fun setMapSize(size: Pair<Int, Int>) = store.put("map_size", size)

    /** The last opened unit's id and name. */
    override fun getMapCenter(): Pair<Long, String> =
        (session.getLastOpenedUnit() ?: 0L).let { id -> id to units.getUnit(id)?.name.orEmpty() }

    // Units and geofences
    override fun getCurrentUnit(): AppUnit? = session.getLastOpenedUnit()?.let(units::getUnit)?.toAppUnit(
        unitRemote.api.sid, if (isMetricUnits()) 0 else 1, session.serverClockNow(), showOnlineState = true, showUnitParameters = true
    )
    override fun getLastSelectedUnitId(): Long? = session.getLastOpenedUnit()
    /**
     * 0 when no unit was opened or the unit has no state yet.
     */
    override fun getSelectedUnitTime(): Long = session.getLastOpenedUnit()?.let { units.getUnitState(it)?.messageTime } ?: 0
    override fun getUnitColor(unitId: Long): Int = session.getUnitColor(unitId)
    override fun getLastRefreshTime(): Long = units.lastUpdateTime
    /**
     * One call per id; an empty list changes nothing.
     */
    override fun setVisibleUnits(unitIds: List<Long>, state: Boolean) = unitIds.forEach { units.setUnitVisible(it, state) }

    /** The units shown ([excludeHidden]) or all of them; [includeChildren] adds the units of the groups. */
    override fun getVisibleUnitIds(excludeHidden: Boolean, includeChildren: Boolean): List<Long> {
        // Example: shown units 1 and 2 and a group of 2 and 3 give 1, 2, 3 with includeChildren,
        // duplicates dropped in first-seen order.
        val shown = units.getUnitsFiltered(excludeHidden).map { it.id }
        return if (includeChildren) (shown + units.getUnitsByGroup(excludeHidden).values.flatten().map { it.id }).distinct() else shown
    }

    /** The units of some group, or all the units with [includeAll]. */
    override fun getUnitIdsForGroup(includeAll: Boolean): List<Long> =
        if (includeAll) units.unitIds else units.groups.flatMap { it.unitIds }.distinct()

    /**
     * A fresh HashMap each call; a unit in two groups appears under both.
     */
    override fun getUnitGroups(): HashMap<Long, List<Long>> = HashMap(units.groups.associate { it.id to it.unitIds })
    override fun getUnitCardMap(): HashMap<Long, List<Long>> = session.getGroupsUnits()
    override fun isGeofenceVisible(): Boolean = session.isShowGeofences()
    override fun getLastSelectedGeofenceId(): Long? = geofences.lastSelectedId

    /** Shows or hides the geofences [geofenceIds] on the map; [geofenceId] becomes the selected one. */
    override fun changeGeoFencesVisibility(geofenceId: Long?, geofenceIds: List<Long>, visible: Boolean, index: Boolean, notify: Boolean) {
        // Adds or removes the given ids; a non-null geofenceId also becomes the last selected,
        // whatever visible is.
        geofences.visibleIds = if (visible) geofences.visibleIds + geofenceIds else geofences.visibleIds - geofenceIds.toSet()
        geofenceId?.let { geofences.lastSelectedId = it }
    }

    /**
     * Only geofences the local source still holds are returned, in its order.
     */
    override fun getVisibleGeoFences(): List<GeoFenceDomainEntity> =
        geofences.visibleIds.let { ids -> geofences.geofences.filter { it.id in ids }.map { it.toDomain() } }

    companion object {
        /** The settings flag of imperial measures (miles, feet, gallons). */
        const val IMPERIAL = "imperial"
        const val DEFAULT_ZOOM = 10
        /**
         * SimpleDateFormat patterns: 24-hour uses HH, 12-hour hh with the a marker.
         */
        const val FORMAT_24 = "yyyy-MM-dd HH:mm:ss"
        const val FORMAT_12 = "yyyy-MM-dd hh:mm:ss a"
    }
}
