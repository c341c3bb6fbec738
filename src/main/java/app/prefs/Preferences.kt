/*
 * Maps each setting to a key in storage and reads it back, with many getters falling back through
 * ?: to an empty value instead of null. Per-unit settings share the unit() key form and so belong
 * to one session, while rank, color and flag keys lie outside the unit. prefix and survive
 * clearUnit. saveSession splits a signed-in session between the session store, the message source
 * and plain keys here. The server addresses come from ServerConfig, not storage.
 */
package app.prefs

import androidx.appcompat.app.AppCompatDelegate
import app.config.ServerConfig
import app.session.SessionLocalSource
import app.settings.AppSettings
import app.storage.Storage
import com.jalberix.bravaro.data.model.InfoSectionItemData
import com.jalberix.bravaro.data.model.NavigationMenuItemData
import com.jalberix.bravaro.data.model.ReportExecutionPropertiesData
import com.jalberix.bravaro.data.model.SessionData
import com.jalberix.bravaro.data.model.UnitCardConfigurationData
import com.jalberix.bravaro.data.model.UnitIconData
import java.util.Locale

/**
 * The app's settings (AppSettings) in [storage]. Per-unit entries are kept under
 * "unit.<unitId>.<sessionId>.<name>", so clearUnit drops every session's entries of a unit. The
 * theme is an AppCompatDelegate night mode (2: dark); setSyncTime sets the refresh interval
 * (seconds) and setRememberMe the automatic sign-in.
 */
class Preferences(val storage: Storage) : AppSettings {
    /**
     * A short alias for storage used by the one-line accessors; saveSession and the account
     * methods use storage itself for its session store.
     */
    private val s = storage

    /**
     * Example: unit 5 in session abc with name muted gives "unit.5.abc.muted"; the same unit in
     * another session has its own key.
     */
    private fun unit(unitId: Long, sessionId: String, name: String) = "unit.$unitId.$sessionId.$name"

    override fun clearSession() = s.clear()
    /**
     * The trailing dot keeps clearing unit 5 from taking unit 55's keys, such as
     * "unit.55.abc.muted".
     */
    override fun clearUnit(unitId: Long) = s.keys().filter { it.startsWith("unit.$unitId.") }.forEach(s::remove)
    /**
     * The three clear methods drop one key of one session; card, favorite and menu are the same
     * names their getters and setters use.
     */
    override fun clearUnitCard(unitId: Long, sessionId: String) = s.remove(unit(unitId, sessionId, "card"))
    override fun clearFavorite(unitId: Long, sessionId: String) = s.remove(unit(unitId, sessionId, "favorite"))
    override fun clearUnitNavigationMenu(unitId: Long, sessionId: String) = s.remove(unit(unitId, sessionId, "menu"))

    override fun isUnitMuted(unitId: Long, sessionId: String) = s.getBoolean(unit(unitId, sessionId, "muted"))
    override fun setUnitMuted(unitId: Long, sessionId: String, muted: Boolean) = s.put(unit(unitId, sessionId, "muted"), muted)
    override fun isUnitFavorite(unitId: Long, sessionId: String) = s.getBoolean(unit(unitId, sessionId, "favorite"))
    override fun setUnitFavorite(unitId: Long, sessionId: String, favorite: Boolean) = s.put(unit(unitId, sessionId, "favorite"), favorite)
    override fun isUnitTracked(unitId: Long, sessionId: String) = s.getBoolean(unit(unitId, sessionId, "tracked"))
    override fun setUnitTracked(unitId: Long, sessionId: String, tracked: Boolean) = s.put(unit(unitId, sessionId, "tracked"), tracked)
    override fun isUnitPinned(unitId: Long, sessionId: String) = s.getBoolean(unit(unitId, sessionId, "pinned"))
    override fun setUnitPinned(unitId: Long, sessionId: String, pinned: Boolean) = s.put(unit(unitId, sessionId, "pinned"), pinned)
    override fun isUnitSelected(unitId: Long, sessionId: String) = s.getBoolean(unit(unitId, sessionId, "selected"))
    /**
     * isReportEnabled alone among the unit flags passes true as getBoolean's second argument,
     * where the others pass none.
     */
    override fun isReportEnabled(unitId: Long, sessionId: String) = s.getBoolean(unit(unitId, sessionId, "report"), true)
    override fun getUnitSort(unitId: Long, sessionId: String) = s.getInt(unit(unitId, sessionId, "sort"))
    override fun setUnitSort(unitId: Long, sessionId: String, sort: Int) = s.put(unit(unitId, sessionId, "sort"), sort)
    /**
     * A missing note reads as an empty string rather than null.
     */
    override fun getUnitNote(unitId: Long, sessionId: String) = s.getString(unit(unitId, sessionId, "note")) ?: ""
    override fun setUnitNote(unitId: Long, sessionId: String, note: String) = s.put(unit(unitId, sessionId, "note"), note)
    /**
     * A missing card configuration reads as one with three empty strings and no entries, never
     * null.
     */
    override fun getUnitCardConfiguration(unitId: Long, sessionId: String): UnitCardConfigurationData =
        s.getObject(unit(unitId, sessionId, "card")) ?: UnitCardConfigurationData("", "", "", emptyList())
    override fun setUnitCardConfiguration(unitId: Long, sessionId: String, configuration: UnitCardConfigurationData) =
        s.put(unit(unitId, sessionId, "card"), configuration)
    override fun getUnitInfoSections(unitId: Long, sessionId: String): List<InfoSectionItemData> =
        s.getObject(unit(unitId, sessionId, "sections")) ?: emptyList()
    override fun setUnitInfoSections(unitId: Long, sessionId: String, sections: List<InfoSectionItemData>) =
        s.put(unit(unitId, sessionId, "sections"), sections)
    /**
     * A missing menu and a stored empty menu both read as an empty list; hasNavigationMenu tells
     * them apart by asking whether the key exists.
     */
    override fun getNavigationMenu(unitId: Long, sessionId: String): List<NavigationMenuItemData> =
        s.getObject(unit(unitId, sessionId, "menu")) ?: emptyList()
    override fun hasNavigationMenu(unitId: Long, sessionId: String) = s.contains(unit(unitId, sessionId, "menu"))
    override fun setUnitNavigationMenu(unitId: Long, sessionId: String, menu: List<NavigationMenuItemData>) =
        s.put(unit(unitId, sessionId, "menu"), menu)
    /**
     * No fallback here: callers get null when no report properties were stored for this unit and
     * session.
     */
    override fun getReportExecutionProperties(unitId: Long, sessionId: String): ReportExecutionPropertiesData? =
        s.getObject(unit(unitId, sessionId, "report_properties"))
    override fun setReportExecutionProperties(unitId: Long, sessionId: String, properties: ReportExecutionPropertiesData?) =
        s.put(unit(unitId, sessionId, "report_properties"), properties)

    override fun isNotificationsEnabled() = s.getBoolean("notifications", true)
    override fun setNotifications(enabled: Boolean) = s.put("notifications", enabled)
    /**
     * Dark only when the stored theme equals MODE_NIGHT_YES; getTheme passes -1 as its second
     * argument, which is AppCompatDelegate's MODE_NIGHT_FOLLOW_SYSTEM and so never reads as dark.
     */
    override fun isDarkTheme() = getTheme() == AppCompatDelegate.MODE_NIGHT_YES
    override fun setTheme(theme: Int) = s.put("theme", theme)
    private fun getTheme() = s.getInt("theme", -1)
    override fun getSortOrder() = s.getInt("sort_order")
    override fun setSortOrder(order: Int) = s.put("sort_order", order)
    override fun getUserId() = s.getLong("user_id")
    override fun setUserId(userId: Long) = s.put("user_id", userId)
    override fun getUserName() = s.getString("user_name") ?: ""
    override fun setUserName(value: String) = s.put("user_name", value)
    override fun getAccessToken() = s.getString("access_token") ?: ""
    override fun setAccessToken(token: String) = s.put("access_token", token)
    /**
     * With no stored language, the device locale's language code is used, such as "en".
     */
    override fun getLanguage(): String = s.getString("language") ?: Locale.getDefault().language
    override fun getRefreshInterval() = s.getInt("refresh_interval", 10)
    /**
     * The Long is narrowed with toInt because getRefreshInterval reads the same key as an Int.
     */
    override fun setSyncTime(time: Long) = s.put("refresh_interval", time.toInt())
    override fun getLastLaunch() = s.getLong("last_launch")
    override fun setLastLaunch(timestamp: Long) = s.put("last_launch", timestamp)
    override fun setLastTab(tab: Int) = s.put("last_tab", tab)
    override fun isAutoLogin() = s.getBoolean("remember_me")
    override fun setRememberMe(enabled: Boolean) = s.put("remember_me", enabled)
    override fun isGpsEnabled() = s.getBoolean("gps")
    override fun setGpsEnabled(enabled: Boolean) = s.put("gps", enabled)
    override fun isCompactMode() = s.getBoolean("compact_mode")
    override fun setCompactMode(enabled: Boolean) = s.put("compact_mode", enabled)
    override fun isTrackingEnabled() = s.getBoolean("tracking")
    override fun setTrackingEnabled(enabled: Boolean) = s.put("tracking", enabled)
    override fun getCounters(): Map<String, Int> = s.getObject("counters") ?: emptyMap()
    override fun setCounters(counters: Map<String, Int>) = s.put("counters", counters)
    override fun getUnitIcons(): List<UnitIconData> = s.getObject("unit_icons") ?: emptyList()
    override fun getLong(name: String) = s.getLong(name)
    /**
     * Both server addresses ask ServerConfig.baseUrl(); nothing about them is stored here.
     */
    override fun getBaseUrl() = ServerConfig.baseUrl()
    override fun getServerUrl() = ServerConfig.baseUrl()
    /**
     * A missing range reads as (0, 0).
     */
    override fun getSpeedRange(): Pair<Int, Int> = s.getObject("speed_range") ?: Pair(0, 0)
    override fun setSpeedRange(range: Pair<Int, Int>) = s.put("speed_range", range)
    override fun isOfflineMode() = s.getBoolean("offline_mode")
    override fun getLastSyncTime() = s.getLong("last_sync_time")
    override fun setLastSyncTime(time: Long) = s.put("last_sync_time", time)
    override fun setShowHints(enabled: Boolean) = s.put("show_hints", enabled)
    override fun setMapHints(enabled: Boolean) = s.put("map_hints", enabled)
    override fun isPushEnabled() = s.getBoolean("push", true)
    override fun isSoundEnabled() = s.getBoolean("sound", true)
    override fun setSoundEnabled(enabled: Boolean) = s.put("sound", enabled)
    override fun isAnalyticsEnabled() = s.getBoolean("analytics", true)
    /**
     * Read with getLongOrNull, so callers must handle null; getLastUnitId does the same.
     */
    override fun getSessionTimeout() = s.getLongOrNull("session_timeout")
    override fun setSessionTimeout(timeout: Long) = s.put("session_timeout", timeout)
    override fun getMapType() = s.getInt("map_type")
    override fun setMapType(type: Int) = s.put("map_type", type)
    override fun getPushToken() = s.getString("push_token") ?: ""
    override fun getServerTime() = s.getLong("server_time")
    override fun setServerTime(time: Long) = s.put("server_time", time)
    /**
     * Flags live under "flag." plus the name, outside the per-unit keys; a unit's rank and color,
     * keyed "rank." and "color." plus its id, are likewise untouched by clearUnit.
     */
    override fun isFlagSet(name: String) = s.getBoolean("flag.$name")
    override fun setFlag(name: String, enabled: Boolean) = s.put("flag.$name", enabled)
    override fun getExtraFilters() = s.getString("extra_filters") ?: ""
    override fun getMapStyle() = s.getInt("map_style")
    override fun getUnitRank(unitId: Long) = s.getInt("rank.$unitId")
    override fun getUnitColor(unitId: Long) = s.getInt("color.$unitId")
    override fun getMapId() = s.getLong("map_id")
    override fun getLastUnitId() = s.getLongOrNull("last_unit_id")
    override fun getCurrentUnitId() = s.getLong("current_unit_id")

    /** The session goes to the SessionStore of [storage], its messages to the user's; its user, server time and expiry also here. */
    override fun saveSession(session: SessionData) {
        // The server time stored below is sessionStartTime, which SessionRemoteSource fills from
        // the sign-in answer's serverTime, or 0 when that is absent.
        storage.session.saveSession(session, emptyList())
        SessionLocalSource(storage).keep(session.messages)
        setUserId(session.user.id)
        setUserName(session.user.name)
        setServerTime(session.sessionStartTime)
        // accountExpires is null when the sign-in answer had no account object.
        s.put("account_expires", session.accountExpires)
    }

    override fun getAccounts(): List<String> = s.getObject("accounts") ?: emptyList()
    override fun setAccounts(logins: List<String>) = s.put("accounts", logins)
    /**
     * An empty stored login reads as null. Example: setCurrentAccount(null) stores "", and
     * getCurrentAccount then answers null.
     */
    override fun getCurrentAccount(): String? = storage.session.getLogin()?.ifEmpty { null }
    override fun setCurrentAccount(login: String?) = storage.session.setLogin(login.orEmpty())
}
