/*
 * Round-trips each app setting through its setter and getter, for the preference wrapper and for
 * the session store of one Storage. Each Setting names a setter, a getter and the values to write
 * in order. check writes each value, reads it back at once, and uses the setting's name as the
 * failure message. Entries run in order on shared storage, so a later entry can depend on what an
 * earlier one left. The second value is often null, false, zero or empty, which shows that a value
 * is overwritten and not merely added.
 */
package app.session

import app.prefs.Preferences
import app.settings.AppSettingsWrapper
import app.storage.Storage
import com.jalberix.bravaro.data.model.DriverData
import com.jalberix.bravaro.data.model.MapCameraPositionData
import com.jalberix.bravaro.data.model.MonitoringMode
import com.jalberix.bravaro.data.model.ProfileTypeLibraryItemData
import com.jalberix.bravaro.data.model.UserData
import com.jalberix.bravaro.data.model.UserPropertyData
import com.jalberix.bravaro.data.model.item.MobileAppData
import com.jalberix.bravaro.data.model.item.UnitData
import com.jalberix.bravaro.data.repository.UnitStreamsSettingsData
import com.jalberix.bravaro.data.repository.map.MapProviderData
import com.jalberix.bravaro.data.repository.reports.ReportTemplateData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Each setting is written with each of its values, and must read back the value last written. */
@RunWith(RobolectricTestRunner::class)
class SettingsRoundTripTest {
    /**
     * Both stores share this one Storage; the session store is its session property.
     */
    private val storage = Storage(RuntimeEnvironment.getApplication())

    /**
     * read returns Any?, so the getter's real type takes part in the equals check.
     */
    private class Setting<T>(val name: String, val values: List<T>, val write: (T) -> Unit, val read: () -> Any?)

    /**
     * Varargs keep the values in the order given.
     */
    private fun <T> setting(name: String, vararg values: T, write: (T) -> Unit, read: () -> Any?) = Setting(name, values.toList(), write, read)

    /**
     * The unchecked cast lets one loop feed every setter, so each value must have the type its
     * setter takes.
     */
    private fun check(settings: List<Setting<*>>) = settings.forEach { s ->
        @Suppress("UNCHECKED_CAST")
        (s as Setting<Any?>).values.forEach { value ->
            s.write(value)
            // Compared as boxed objects: an Int 30 is not equal to a Long 30, so the getter must
            // return the same type as the value written.
            assertEquals(s.name, value, s.read())
        }
    }

    @Test
    fun everyPreferenceStoreSettingReadsBack() {
        val prefs = AppSettingsWrapper(Preferences(storage))
        // refresh interval writes its Int values as Long and expects an Int back; dark theme
        // writes theme 2 for true and 1 for false, then reads a boolean.
        check(listOf(
            setting("language", "de", "en", write = prefs::setLanguage, read = prefs::getLanguage),
            setting("sound", true, false, write = prefs::setSoundEnabled, read = prefs::isSoundEnabled),
            setting("logged in", true, false, write = prefs::setLoggedIn, read = prefs::isLoggedIn),
            setting("selected unit", 201L, 202L, write = prefs::setSelectedUnitId, read = prefs::getSelectedUnitId),
            setting("selected group", 301L, 302L, write = prefs::setSelectedGroupId, read = prefs::getSelectedGroupId),
            setting("last sync", 1000L, 2000L, write = prefs::setLastSyncTime, read = prefs::getLastSyncTime),
            setting("token", "a", "b", write = prefs::setToken, read = prefs::getToken),
            setting("refresh interval", 30, 60, write = { prefs.setRefreshInterval(it.toLong()) }, read = prefs::getRefreshInterval),
            setting("dark theme", true, false, write = { prefs.setTheme(if (it) 2 else 1) }, read = prefs::isDarkThemeEnabled),
        ))
    }

    @Test
    fun everySessionStoreSettingReadsBack() {
        val session = storage.session
        // Only id and name are given; the read must equal the whole object, defaults included.
        val unit = UnitData(201, name = "Truck 01")
        // Used both for the unit's streams and for channel "2" of the same unit, 207.
        val streams = UnitStreamsSettingsData(false, mapOf(1 to true, 2 to false))
        // mapSettings is the string "12"; the last entry expects zoom 12 and notifications on, and
        // because the notifications entry leaves false, the true must come from setUser.
        val user = UserData(10, "dispatcher", 100, 7, null, true, UserPropertyData(mapSettings = "12", geofenceInsteadAddress = "1"))
        // Where entries share state, their order counts. apps adds one app, and apps removed takes
        // it away again and expects an empty list. report sets template and object together and
        // reads both with !!. units followed reads ids back through getFilteredItemIds(true,
        // false), and groups followed reads the map's keys through getItemIds(false).
        check(listOf(
            setting("camera", MapCameraPositionData(59.9, 30.3, 12f, 0f), null, write = session::setMapCameraPosition, read = session::getMapCameraPosition),
            setting("providers", listOf(MapProviderData(1, "OSM")), write = session::setMapProviders, read = session::getMapProviders),
            setting("dark mode", true, false, write = session::setDarkMode, read = session::isDarkMode),
            setting("unit colour", 255, 0, write = { session.setUnitColors(mapOf(201L to it)) }, read = { session.getUnitColor(201) }),
            setting("tab", 3, 1, write = session::setTabIndex, read = session::getTabIndex),
            setting("compact", true, false, write = session::setCompactMode, read = session::isCompactMode),
            setting("last unit", 201L, null, write = session::setLastOpenedUnit, read = session::getLastOpenedUnit),
            setting("last group", 301L, null, write = session::setLastOpenedGroup, read = session::getLastOpenedGroup),
            setting("font size", 12, 16, write = session::setFontSize, read = session::getFontSize),
            setting("notifications", true, false, write = session::setNotificationsEnabled, read = session::isNotificationsEnabled),
            setting("profile types", listOf(ProfileTypeLibraryItemData("car", "Car", "")), write = session::setProfileTypes, read = session::getProfileTypes),
            setting("vibration", true, false, write = session::setVibrationEnabled, read = session::isVibrationEnabled),
            setting("last sync", 1000L, 2000L, write = session::setLastSyncTime, read = session::getLastSyncTime),
            setting("map type", 2, 0, write = session::setMapType, read = session::getMapType),
            setting("search history", listOf("truck", "van"), write = session::setSearchHistory, read = session::getSearchHistory),
            setting("report", 3L to 301L, 1L to 201L, write = { session.setReportInterval(0, 1, it.first, it.second) },
                read = { session.getReportTemplateId()!! to session.getReportObjectId()!! }),
            setting("monitoring", MonitoringMode.MOBILE, MonitoringMode.WEB, write = session::setMonitoringMode, read = session::getMonitoringMode),
            setting("login", "dispatcher", "", write = session::setLogin, read = session::getLogin),
            setting("sound", false, true, write = session::setSoundEnabled, read = session::isSoundEnabled),
            setting("drivers", listOf(DriverData(1, "Anna Berg", "D1001", null, 201)), write = session::setDrivers, read = session::getDrivers),
            setting("tracking", true, false, write = session::setTrackingEnabled, read = session::isTrackingEnabled),
            setting("units followed", listOf(201L, 202L), listOf(203L), write = { session.saveItemIds(it, true) }, read = { session.getFilteredItemIds(true, false) }),
            setting("groups followed", listOf(301L), listOf(302L, 303L), write = { session.saveGroupsUnits(it.associateWith { listOf(201L) }, false) },
                read = { session.getItemIds(false) }),
            setting("auth token", "token", "", write = session::setAuthToken, read = session::getAuthToken),
            setting("sort order", mapOf(201L to 2L), emptyMap(), write = session::setUnitsSortOrder, read = session::getUnitsSortOrder),
            setting("language", "de", "en", write = session::setLanguageCode, read = session::getLanguageCode),
            setting("device token", "push", "", write = session::setDeviceToken, read = session::getDeviceToken),
            setting("user", 10L, 11L, write = session::setUserId, read = session::getUserId),
            setting("remembered", true, false, write = session::setRemembered, read = session::isRemembered),
            setting("current unit", unit, write = session::setCurrentUnit, read = session::getCurrentUnit),
            setting("templates", listOf(ReportTemplateData(1, 100, "Trips", "avl_unit")), write = session::setReportTemplates, read = session::getReportTemplates),
            setting("history", false, true, write = session::setHistoryEnabled, read = session::isHistoryEnabled),
            setting("auto refresh", true, false, write = session::setAutoRefresh, read = session::isAutoRefresh),
            setting("debug", true, false, write = session::setDebugEnabled, read = session::isDebugEnabled),
            setting("analytics", true, false, write = session::setAnalyticsEnabled, read = session::isAnalyticsEnabled),
            setting("tutorial", true, write = session::setTutorialDone, read = session::isTutorialDone),
            setting("offline", true, false, write = session::setOfflineMode, read = session::isOfflineMode),
            setting("streams", streams, write = { session.saveUnitStreamsSettings(207, it) }, read = { session.getUnitStreamsSettings(207) }),
            setting("channel streams", streams, write = { session.saveStreamsSettingsForKey(207, "2", it) }, read = { session.getStreamsSettingsForKey(207, "2") }),
            setting("apps", listOf(MobileAppData("a", "App")), write = { session.addMobileApp(it.single()) }, read = session::getMobileApps),
            setting("apps removed", emptyList<MobileAppData>(), write = { session.removeMobileApp(MobileAppData("a", "App")) }, read = session::getMobileApps),
            setting("zoom and notifications from the user", 12 to true, write = { session.setUser(user) },
                read = { session.getZoomLevel() to session.isNotificationsEnabled() }),
        ))
    }
}
